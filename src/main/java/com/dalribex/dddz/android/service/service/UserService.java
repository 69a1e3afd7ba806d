/*
 * Static wrappers for the attendant app's HTTP API. Each method packs its arguments into form
 * name-value pairs, posts them through the shared SOAP_UTIL to a path under baseUrl, and maps the
 * JSON reply onto a response model with JsonUtil. Parse failures are swallowed, so a caller gets
 * null whenever the reply cannot be mapped. Only login checks the status field first, and it
 * records a refused login in the shared errorRes for callers to read afterwards. Calls after login
 * take the token it yields. The ID-card upload builds its own multipart request over
 * HttpURLConnection and reports only whether the server answered 200.
 */
package com.dalribex.dddz.android.service.service;

import com.dalribex.dddz.android.service.service.model.AttendantInfoRes;
import com.dalribex.dddz.android.service.service.model.DataRes;
import com.dalribex.dddz.android.service.service.model.ErrorRes;
import com.dalribex.dddz.android.service.service.model.FeedBackRes;
import com.dalribex.dddz.android.service.service.model.HospitalRes;
import com.dalribex.dddz.android.service.service.model.IdentifyRes;
import com.dalribex.dddz.android.service.service.model.LoginRes;
import com.dalribex.dddz.android.service.service.model.LogoutRes;
import com.dalribex.dddz.android.service.service.model.MsgReadRes;
import com.dalribex.dddz.android.service.service.model.RegionCityRes;
import com.dalribex.dddz.android.service.service.model.ServiceRegionRes;
import com.dalribex.dddz.android.service.service.model.SetReadMsgRes;
import com.dalribex.dddz.android.service.service.model.SettingMessageRes;
import com.dalribex.dddz.android.service.service.model.UpdateVersionRes;
import com.dalribex.dddz.android.service.service.model.VersionIntroRes;
import com.dalribex.dddz.android.service.service.util.JsonUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Holds no state of its own. baseUrl, SOAP_UTIL and errorRes are not declared here, so they come
 * through BaseService, and errorRes must be static because loginSrivice writes it from a static
 * method.
 */
public class UserService extends BaseService {

	/**
	 * Asks the server to send a verification code to the given mobile number, with no image-check
	 * header. A reply that does not map onto IdentifyRes yields null.
	 */
	public static IdentifyRes identifySrivice(String tel) {
		IdentifyRes baseParseRes = null;
		List<NameValuePair> mobileList = new ArrayList<NameValuePair>();
		mobileList.add(new BasicNameValuePair("mobile", tel));
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/user/sendIdentify.do", mobileList);
		try {
			// The exception is discarded on purpose, so an unreadable or empty reply simply leaves
			// baseParseRes null.
			baseParseRes = JsonUtil.fromJson(strResulte, IdentifyRes.class);
		} catch (Exception e) {
		}
		mobileList.clear();
		return baseParseRes;
	}
	
	/**
	 * Overload used once an image check has been passed. It adds the typed code and a timestamp,
	 * and sends authImgId in the Auth-Img-Id header rather than as a form field.
	 */
	public static IdentifyRes identifySrivice(String tel,String authImgId,String identifyCode) {
		IdentifyRes baseParseRes = null;
		List<NameValuePair> mobileList = new ArrayList<NameValuePair>();
		mobileList.add(new BasicNameValuePair("mobile", tel));
		mobileList.add(new BasicNameValuePair("identifyCode", identifyCode));
		// The timestamp is taken at call time and sent as decimal millisecond text, so a value of
		// 123456789 goes out as "123456789" and no two calls share it.
		mobileList.add(new BasicNameValuePair("timestamp", System.currentTimeMillis()+""));
		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("Auth-Img-Id", authImgId);
		// This doPost overload also takes the header map, so the Auth-Img-Id value travels with
		// the same request.
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/user/sendIdentify.do",headMap, mobileList);
		try {
			baseParseRes = JsonUtil.fromJson(strResulte, IdentifyRes.class);
		} catch (Exception e) {
		}
		mobileList.clear();
		return baseParseRes;
	}

	/**
	 * Logs in with the mobile number and code plus device details. It returns a LoginRes only on
	 * success; a refusal leaves the parsed error in errorRes.
	 */
	public static LoginRes loginSrivice(String tel, String identifyCode, String os, String devToken, String osVersion, String registrationId) {
		LoginRes baseParseRes = null;
		BasicNameValuePair mobilePair = new BasicNameValuePair("mobile", tel);
		BasicNameValuePair identifyCodePair = new BasicNameValuePair("identifyCode", identifyCode);
		BasicNameValuePair osPair = new BasicNameValuePair("os", os);
		BasicNameValuePair devTokenPair = new BasicNameValuePair("devToken", devToken);
		BasicNameValuePair osVersionPair = new BasicNameValuePair("osVersion", osVersion);
		BasicNameValuePair registrationIdPair = new BasicNameValuePair("registrationId", registrationId);
		List<NameValuePair> loginList = new ArrayList<NameValuePair>();
		loginList.add(mobilePair);
		loginList.add(identifyCodePair);
		loginList.add(osPair);
		loginList.add(devTokenPair);
		loginList.add(osVersionPair);
		loginList.add(registrationIdPair);
		// The method query parameter selects the attendant login on the shared login endpoint.
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/common/login.do?method=AttendantLogin", loginList);
		try {
			// Cleared before parsing so an error left by an earlier attempt is never reported for
			// this one.
			errorRes = null;
			JSONObject jo=new JSONObject(strResulte);
			// getInt throws when status is missing or not an integer, which sends control to the
			// catch and leaves both results null.
			int status=jo.getInt("status");
			// Only status 1 counts as success. Any other value, for example 0, parses the body as
			// ErrorRes and the method still returns null.
			if (status==1) {
				baseParseRes = JsonUtil.fromJson(strResulte, LoginRes.class);
			}else {
				errorRes = JsonUtil.fromJson(strResulte, ErrorRes.class);	
			}
		} catch (Exception e) {
			// A null return with null errorRes means the reply could not be read. A null return
			// with errorRes set means the server answered with a refusal.
			errorRes = null;
		}
		loginList.clear();
		return baseParseRes;
	}

	/**
	 * Posts user feedback together with the session token and a contact mobile number.
	 */
	public static FeedBackRes feedbackSrivice(String token, String fromName, String comment, String mobile) {
		FeedBackRes baseParseRes = null;
		BasicNameValuePair tokenPair = new BasicNameValuePair("token", token);
		BasicNameValuePair fromNamePair = new BasicNameValuePair("fromName", fromName);
		BasicNameValuePair commentPair = new BasicNameValuePair("comment", comment);
		BasicNameValuePair mobilePair = new BasicNameValuePair("mobile", mobile);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(tokenPair);
		list.add(fromNamePair);
		list.add(commentPair);
		list.add(mobilePair);
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/user/systemInt.do?method=feedback", list);
		try {
			baseParseRes = JsonUtil.fromJson(strResulte, FeedBackRes.class);
		} catch (Exception e) {
		}
		list.clear();
		return baseParseRes;
	}

	/**
	 * Ends the session for the token. A null result means the reply could not be parsed, not that
	 * the logout failed on the server.
	 */
	public static LogoutRes logoutSrivice(String token) {
		LogoutRes baseParseRes = null;
		BasicNameValuePair tokenPair = new BasicNameValuePair("token", token);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(tokenPair);
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/common/logout.do?method=AttendantLogout", list);
		try {
			baseParseRes = JsonUtil.fromJson(strResulte, LogoutRes.class);
		} catch (Exception e) {
		}
		list.clear();
		return baseParseRes;
	}
	
	/**
	 * Asks whether a newer version exists for the platform, app and current version name.
	 */
	public static UpdateVersionRes updateVersionSrivice(String platform,String appUsed,String versionName) {
		UpdateVersionRes baseParseRes = null;
		BasicNameValuePair platformPair = new BasicNameValuePair("platform", platform);
		BasicNameValuePair appUsedPair = new BasicNameValuePair("appUsed", appUsed);
		BasicNameValuePair versionNamePair = new BasicNameValuePair("versionName", versionName);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(platformPair);
		list.add(appUsedPair);
		list.add(versionNamePair);
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/user/systemInt.do?method=srhNewVersion", list);
		try {
			baseParseRes = JsonUtil.fromJson(strResulte, UpdateVersionRes.class);
		} catch (Exception e) {
		}
		list.clear();
		return baseParseRes;
	}

	/**
	 * Fetches the logged-in attendant's data by token and maps it onto the same LoginRes model
	 * that loginSrivice returns.
	 */
	public static LoginRes loginInfoSrivice(String token) {
		LoginRes baseParseRes = null;
		BasicNameValuePair tokenPair = new BasicNameValuePair("token", token);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(tokenPair);
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/user/srhLoginData.do?method=srhAttendantLoginData", list);
		try {
			baseParseRes = JsonUtil.fromJson(strResulte, LoginRes.class);
		} catch (Exception e) {
		}
		list.clear();
		return baseParseRes;
	}
	
	/**
	 * 保存护理基本信息
	 */
	public static DataRes saveAttendInfoSrivice(String token,String name,String sex) {
		// Sends name and sex with the token. The server's reply is read as a generic DataRes.
		DataRes baseParseRes = null;
		BasicNameValuePair tokenPair = new BasicNameValuePair("token", token);
		BasicNameValuePair namePair = new BasicNameValuePair("name", name);
		BasicNameValuePair sexPair = new BasicNameValuePair("sex", sex);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(tokenPair);
		list.add(namePair);
		list.add(sexPair);
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/attendantData.do?method=saveAttendantBaseInfo", list);
		try {
			baseParseRes = JsonUtil.fromJson(strResulte, DataRes.class);
		} catch (Exception e) {
		}
		list.clear();
		return baseParseRes;
	}
	/**
	 * 获取护理基本信息
	 */
	public static AttendantInfoRes getAttendInfoSrivice(String token) {
		// Reads back the attendant data for the token as an AttendantInfoRes.
		AttendantInfoRes baseParseRes = null;
		BasicNameValuePair tokenPair = new BasicNameValuePair("token", token);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(tokenPair);
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/attendantData.do?method=accessAttendantData", list);
		try {
			baseParseRes = JsonUtil.fromJson(strResulte, AttendantInfoRes.class);
		} catch (Exception e) {
		}
		list.clear();
		return baseParseRes;
	}
	

	/**
	 * Uploads one file as multipart/form-data and returns true only when the response code is 200.
	 * urlStr is appended to baseUrl and must already hold a query string.
	 */
	public static boolean uploadIdCardSrivice(File file,String token,String urlStr){
		String end = "\r\n";  
        String twoHyphens = "--";  
        // A fresh random boundary per request, so the delimiter line is very unlikely to occur
        // inside the file bytes.
        String boundary = UUID.randomUUID().toString(); 
        HttpURLConnection con = null;
        DataOutputStream ds = null;
		FileInputStream fStream = null;
		InputStream is=null;
		boolean isUpload=false;
        try {  
            // The token is joined with "&", so urlStr "/api/x.do?method=up" with token "abc" gives
            // baseUrl + "/api/x.do?method=up&token=abc".
            URL url =new URL(baseUrl+urlStr+"&"+"token="+token);
            con= (HttpURLConnection) url.openConnection();
            con.setDoInput(true);  
            con.setDoOutput(true);  
            con.setUseCaches(false);  
            con.setRequestMethod("POST"); 
            con.setRequestProperty("Connection", "Keep-Alive");  
            con.setRequestProperty("Charset", "UTF-8");  
            // The boundary named here must match the delimiter lines written below, or the server
            // cannot split the body.
            con.setRequestProperty("Content-Type","multipart/form-data;boundary="+boundary);  
            ds= new DataOutputStream(con.getOutputStream());
            // With a null file no part is written, and the body holds only the line break and the
            // closing delimiter.
            if (file != null){
                ds.writeBytes(twoHyphens+boundary+end);  
                // The part is named filedata and carries the local file name. No per-part
                // Content-Type header is sent.
                ds.writeBytes("Content-Disposition: form-data;name=\"filedata\";filename=\""+file.getName()+"\""+end);  
                // The blank line separates the part headers from the raw file bytes.
                ds.writeBytes(end);  
                fStream = new FileInputStream(file); 
                int bufferSize = 1024;  
                byte[] buffer = new byte[bufferSize];  
                int length =-1;  
                // Copies in 1024-byte chunks and writes only the bytes read. A 2500-byte file goes
                // out as 1024, 1024 and 452.
                while((length=fStream.read(buffer))!=-1){  
                    ds.write(buffer, 0, length);  
                }  
            }
            // The line break ends the file bytes before the closing delimiter.
            ds.writeBytes(end); 
           
            // The closing delimiter carries two trailing hyphens, which marks the end of the whole
            // multipart body.
            ds.writeBytes(twoHyphens+boundary+twoHyphens+end);   
            is = con.getInputStream();  
            int ch;  
            StringBuffer b =new StringBuffer();  
            // For error status codes getInputStream throws, so those replies land in the catch and
            // the method returns false.
            while((ch=is.read())!=-1){  
                b.append((char)ch);  
            }  
            // Only 200 counts as uploaded; any other code, such as 201, returns false.
            if (con.getResponseCode()==HttpURLConnection.HTTP_OK) {
				isUpload=true;
			}else {
				isUpload=false;
			}
        }catch (Exception e) {  
        	// Any failure, from opening the connection to reading the reply, leaves isUpload
        	// false.
        	e.printStackTrace();
        } finally {  
        	con.disconnect();  
        	if (ds != null) {
        		try {
        			ds.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	if (fStream != null) {
				try {
					// The file stream is closed here so it is released even when the copy stopped
					// midway.
					fStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        	if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
		return isUpload;
		
	}
	
    /**
     * 获取医院和科室
     */
	public static HospitalRes HospitalSrivice(String regionId) {
		// Fetches hospitals and departments for a region id.
		HospitalRes baseParseRes = null;
		BasicNameValuePair regionIdPair = new BasicNameValuePair("regionId", regionId);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(regionIdPair);
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/user/hospitalDepart.do", list);
		try {
			baseParseRes = JsonUtil.fromJson(strResulte, HospitalRes.class);
		} catch (Exception e) {
		}
		list.clear();
		return baseParseRes;
	}
	/**
	 * Takes the same regionId parameter as HospitalSrivice but posts it to the region search
	 * endpoint.
	 */
	public static RegionCityRes regionCiytSrivice(String regionId) {
		RegionCityRes baseParseRes = null;
		BasicNameValuePair regionIdPair = new BasicNameValuePair("regionId", regionId);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(regionIdPair);
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/user/srhRegion.do", list);
		try {
			baseParseRes = JsonUtil.fromJson(strResulte, RegionCityRes.class);
		} catch (Exception e) {
		}
		list.clear();
		return baseParseRes;
	}
	
	/**
	 * 保存护理数据
	 */
	public static DataRes saveAttendantSrivice(String token,String name,String introduce,String hasDocFn,String hasPzFn,String hasNursingworkerFn,String hasHomenursingFn,String hasFindmedicineFn,
			                                   String relaIdOfDoctor,String relaIdOfPz,String relaIdOfNursingWorker,String relaIdOfMedicine) {
		// Posts twelve fields in a fixed order. The has*Fn flags and relaIdOf* ids are passed on
		// as the strings given, with no conversion or checks here.
		DataRes baseParseRes = null;
		BasicNameValuePair tokenPair = new BasicNameValuePair("token", token);
		BasicNameValuePair namePair = new BasicNameValuePair("name", name);
		BasicNameValuePair introducePair = new BasicNameValuePair("introduce", introduce);
		BasicNameValuePair hasDocFnPair = new BasicNameValuePair("hasDocFn", hasDocFn);
		BasicNameValuePair hasPzFnPair = new BasicNameValuePair("hasPzFn", hasPzFn);
		BasicNameValuePair hasNursingworkerFnPair = new BasicNameValuePair("hasNursingworkerFn", hasNursingworkerFn);
		BasicNameValuePair hasHomenursingFnPair = new BasicNameValuePair("hasHomenursingFn", hasHomenursingFn);
		BasicNameValuePair hasFindmedicineFnPair = new BasicNameValuePair("hasFindmedicineFn", hasFindmedicineFn);
		BasicNameValuePair relaIdOfDoctorPair = new BasicNameValuePair("relaIdOfDoctor", relaIdOfDoctor);
		BasicNameValuePair relaIdOfPzPair = new BasicNameValuePair("relaIdOfPz", relaIdOfPz);
		BasicNameValuePair relaIdOfNursingWorkerPair = new BasicNameValuePair("relaIdOfNursingWorker", relaIdOfNursingWorker);
		BasicNameValuePair relaIdOfMedicinePair = new BasicNameValuePair("relaIdOfMedicine", relaIdOfMedicine);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(tokenPair);
		list.add(namePair);
		list.add(introducePair);
		list.add(hasDocFnPair);
		list.add(hasPzFnPair);
		list.add(hasNursingworkerFnPair);
		list.add(hasHomenursingFnPair);
		list.add(hasFindmedicineFnPair);
		list.add(relaIdOfDoctorPair);
		list.add(relaIdOfPzPair);
		list.add(relaIdOfNursingWorkerPair);
		list.add(relaIdOfMedicinePair);
		// Uses the same attendantData endpoint as saveAttendInfoSrivice, with a different method
		// parameter.
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/attendantData.do?method=saveAttendantData", list);
		try {
			baseParseRes = JsonUtil.fromJson(strResulte, DataRes.class);
		} catch (Exception e) {
		}
		list.clear();
		return baseParseRes;
	}
	
	/**
	 * Posts to the same msgBeReaded method as msgReadSrivice but sends only a type, with no
	 * msgIds.
	 */
	public static SetReadMsgRes setReadMsgSrivice(String token,String type) {
		SetReadMsgRes baseParseRes = null;
		BasicNameValuePair tokenPair = new BasicNameValuePair("token", token);
		BasicNameValuePair typePair = new BasicNameValuePair("type", type);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(tokenPair);
		list.add(typePair);
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/sysMsg.do?method=msgBeReaded", list);
		try {
			baseParseRes = JsonUtil.fromJson(strResulte, SetReadMsgRes.class);
		} catch (Exception e) {
		}
		list.clear();
		return baseParseRes;
	}
	
	/**
	 * Fetches the version history list for the platform and app. The token is sent along as well.
	 */
	public static VersionIntroRes versionIntroSrivice(String platform,String token,String appUsed) {
		VersionIntroRes baseParseRes = null;
		BasicNameValuePair platformPair = new BasicNameValuePair("platform", platform);
		BasicNameValuePair tokenPair = new BasicNameValuePair("token", token);
		BasicNameValuePair appUsedPair = new BasicNameValuePair("appUsed", appUsed);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(platformPair);
		list.add(tokenPair);
		list.add(appUsedPair);
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/user/systemInt.do?method=srhVersionHistory", list);
		try {
			baseParseRes = JsonUtil.fromJson(strResulte, VersionIntroRes.class);
		} catch (Exception e) {
		}
		list.clear();
		return baseParseRes;
	}
	
	/**
	 * Fetches system messages for the token and the given app value.
	 */
	public static SettingMessageRes settingMessageSrivice(String token,String app) {
		SettingMessageRes baseParseRes = null;
		BasicNameValuePair tokenPair = new BasicNameValuePair("token", token);
		BasicNameValuePair appPair = new BasicNameValuePair("app", app);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(tokenPair);
		list.add(appPair);
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/sysMsg.do?method=srhSysMsg", list);
		try {
			baseParseRes = JsonUtil.fromJson(strResulte, SettingMessageRes.class);
		} catch (Exception e) {
		}
		list.clear();
		return baseParseRes;
	}
	
	/**
	 * 将消息标记为已读
	 */
	public static MsgReadRes msgReadSrivice(String token,String msgIds,String type) {
		// Adds msgIds to the type and token, so only the listed messages are named in the request,
		// unlike setReadMsgSrivice.
		MsgReadRes baseParseRes = null;
		BasicNameValuePair tokenPair = new BasicNameValuePair("token", token);
		BasicNameValuePair msgIdsPair = new BasicNameValuePair("msgIds", msgIds);
		BasicNameValuePair typePair = new BasicNameValuePair("type", type);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(tokenPair);
		list.add(msgIdsPair);
		list.add(typePair);
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/sysMsg.do?method=msgBeReaded", list);
		try {
			baseParseRes = JsonUtil.fromJson(strResulte, MsgReadRes.class);
		} catch (Exception e) {
		}
		list.clear();
		return baseParseRes;
	}
	
	public static ServiceRegionRes serviceRegionSrivice() {
		ServiceRegionRes baseParseRes = null;
		// Takes no arguments and passes no parameter list at all, which is why this method has no
		// list to clear.
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/user/srhServerRegion.do", null);
		try {
			baseParseRes = JsonUtil.fromJson(strResulte, ServiceRegionRes.class);
		} catch (Exception e) {
		}
		return baseParseRes;
	}
	
	/**
	 * 更新RegistrationId 
	 */
	public static ErrorRes RegistrationIdSrivice(String token,String registrationId) {
		// Sends the new registration id for the token. The reply is mapped onto ErrorRes as the
		// generic result type.
		ErrorRes baseParseRes = null;
		BasicNameValuePair tokenPair = new BasicNameValuePair("token", token);
		BasicNameValuePair registrationIdPair = new BasicNameValuePair("registrationId", registrationId);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(tokenPair);
		list.add(registrationIdPair);
		String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/attendantData.do?method=updAttendantRegistrationId", list);
		try {
			baseParseRes=JsonUtil.fromJson(strResulte, ErrorRes.class);
		} catch (Exception e) {
		}
		return baseParseRes;
	}
}
