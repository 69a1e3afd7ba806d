/*
 * Stand-in for the attendant app's backend (http://203.0.113.10:9110, roots /yiyuanshuren, /app and
 * /service), which can't be had here. This is the state the stand-in server keeps: it starts from
 * backend-data.json beside this file and changes only through the requests the app sends.
 */
package stub.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in server knows. Tests may read (and set) these fields directly; the server
 * changes them under its own lock, so read them between requests.
 */
public final class BackendState {
    /** 护理人员，以手机号为键 */
    public Map<String, Attendant> attendants = new LinkedHashMap<>();
    /** 服务城市，各带下属区域和医院（医院带科室） */
    public List<Region> regions = new ArrayList<>();
    /** 全部订单：可抢的（attendantMobile 为空）和已被接的 */
    public List<Order> orders = new ArrayList<>();
    /** 系统消息，发给所有护理人员；已读与否记在 Attendant.readMsgIds */
    public List<Message> messages = new ArrayList<>();
    /** 版本记录 */
    public List<Version> versions = new ArrayList<>();
    /** 页面（相对路径 -> 标题和正文），三个根路径下都可访问 */
    public Map<String, Page> pages = new LinkedHashMap<>();
    /** 收到的意见反馈 */
    public List<Feedback> feedback = new ArrayList<>();

    /** token -> 手机号 */
    public Map<String, String> tokens = new HashMap<>();
    /** 手机号 -> 尚未用掉的短信验证码 */
    public Map<String, String> smsCodes = new HashMap<>();
    /** 手机号 -> 最近一次发出的短信验证码（手机会收到的内容） */
    public Map<String, String> smsSent = new HashMap<>();
    /** 图形验证码 id（Auth-Img-Id）-> 图中的数字 */
    public Map<String, String> pictureCodes = new HashMap<>();
    /** 上传的文件：相对路径 -> 内容 */
    public Map<String, byte[]> files = new HashMap<>();
    /** 上传文件的序号，使每次上传的路径都不同 */
    public int fileSeq;
    /** 为 true 时每个请求都答 503，如同服务器宕机 */
    public boolean down;

    public static final class Attendant {
        public String id = "";
        public String mobile = "";
        public String name = "";
        public String sex = "";
        public String introduce = "";
        public String myPicUrl = "";
        /** 0 不可用，1 普通用户，2 已提交资料，3 陪诊专业，4 正常接单 */
        public String status = "1";
        public String remindFlg = "1";
        public String registrationId = "";
        public String devToken = "";
        public String os = "";
        public String osVersion = "";
        /** 0 未提交，1 审核中，2 已通过，3 未通过 */
        public String homenursingStatus = "0";
        public String hasDocFn = "0";
        public String hasPzFn = "0";
        public String hasNursingworkerFn = "0";
        public String hasHomenursingFn = "0";
        public String hasFindmedicineFn = "0";
        /** 科室 id */
        public List<String> relaIdOfDoctor = new ArrayList<>();
        /** 科室 id */
        public List<String> relaIdOfPz = new ArrayList<>();
        /** 医院 id */
        public List<String> relaIdOfNursingWorker = new ArrayList<>();
        /** 区域 id */
        public List<String> relaIdOfMedicine = new ArrayList<>();
        public String idPicUrl = "";
        public String jobPicUrl = "";
        public Set<String> readMsgIds = new LinkedHashSet<>();
        public Wallet wallet = new Wallet();
    }

    public static final class Wallet {
        public String balance = "0.00";
        public String bank = "";
        public String cardNum = "";
        public String last4Num = "";
        /** 提现密码，空表示尚未设置 */
        public String password = "";
        public List<Withdrawal> withdrawals = new ArrayList<>();
    }

    public static final class Withdrawal {
        public String amount;
        public String bank;
        public String last4Num;
        public String createdOn;
    }

    /** 订单：字段名即 app 模型里的 JSON 键，全部是字符串 */
    public static final class Order {
        public String orderId = "";
        public String orderSn = "";
        public String type = "";
        public String typeName = "";
        public String serverType = "";
        public String serverTypeName = "";
        public String status = "";
        public String statusName = "";
        public String createdOn = "";
        public String serverOn = "";
        public String serverTime = "";
        public String serverEndOn = "";
        public String serverEndTime = "";
        public String hospitalName = "";
        public String departmentName = "";
        public String address = "";
        public String expert = "";
        public String professionalTitle = "";
        public String needsType = "1";
        public String needs = "";
        public String timeLong = "";
        public String remarks = "";
        public String medicinePhotoUrl = "";
        public String minPrice = "";
        public String maxPrice = "";
        public String quotedPrice = "";
        public String mobile = "";
        public String terminalType = "";
        public String userId = "";
        public String userName = "";
        public String userPic = "";
        public String pushType = "";
        public String userinfoId = "";
        public String userinfoName = "";
        public String myPic = "";
        public String payType = "";
        /** 1 未读，2 已读 */
        public String hasUnreadMsg = "2";
        public String comment = "";
        public String refundReason = "";
        public String tookOrderOn = "";
        public String finishedOn = "";
        /** 接单的护理人员手机号，空表示还可以抢（不发给 app） */
        public String attendantMobile = "";
    }

    public static final class Message {
        public String id;
        public String msgTitle;
        public String msgContent;
        public String createdOn;
    }

    public static final class Version {
        public String versionName = "";
        public String versionNo = "";
        public String updContent = "";
        public String isForceUpgrade = "0";
        public String platform = "1";
        public String packageName = "";
        /** 安装包在 /yiyuanshuren 下的路径 */
        public String packagePath = "";
        public String fileSize = "";
        public String status = "1";
        public String createdOn = "";
    }

    public static final class Region {
        public String id;
        public String name;
        public List<Item> subRegions = new ArrayList<>();
        public List<Hospital> hospitals = new ArrayList<>();
    }

    public static final class Hospital {
        public String id;
        public String name;
        public List<Item> departmentList = new ArrayList<>();
    }

    public static final class Item {
        public String id;
        public String name;
    }

    public static final class Page {
        public String title;
        public String text;
    }

    public static final class Feedback {
        public String attendantId;
        public String fromName;
        public String comment;
        public String mobile;
        public String createdOn;
    }

    /**
     * 读取起始数据。订单里客户的 userinfo* 和 myPic 与 user* 相同，数据文件只写一份。
     */
    public static BackendState load() {
        try (InputStream in = BackendState.class.getResourceAsStream("/stub/backend/backend-data.json");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            BackendState state = new Gson().fromJson(reader, BackendState.class);
            for (Order o : state.orders) {
                if (o.userinfoId.isEmpty()) {
                    o.userinfoId = o.userId;
                }
                if (o.userinfoName.isEmpty()) {
                    o.userinfoName = o.userName;
                }
                if (o.myPic.isEmpty()) {
                    o.myPic = o.userPic;
                }
                o.statusName = BackendServer.statusName(o.status);
            }
            return state;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
