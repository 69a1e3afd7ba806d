/*
 * Collects a name, a sex choice and a photo, then submits them. Tapping the image opens a
 * camera/gallery chooser. Both routes come back to onActivityResult under request code 1, where
 * isCamera decides how the shared bitmap field is filled and shown. The save button stays disabled
 * until the name field has text and a bitmap has been decoded; the text watcher and
 * onActivityResult both run that check. Saving queues the photo upload on a pool thread and sends
 * the profile request at once, and only the profile response decides whether the page closes.
 */
package com.dalribex.dddz.android.service.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.peresenter.BasePresenter;
import com.dalribex.dddz.android.service.peresenter.UserPresenter;
import com.dalribex.dddz.android.service.service.model.DataRes;
import com.dalribex.dddz.android.service.threadpool.NormalThreadPool;
import com.dalribex.dddz.android.service.util.DataUtil;
import com.dalribex.dddz.android.service.util.Utils;

import java.io.File;
import java.io.IOException;

/**
 * 护工完善基本信息1
 */
public class PersonFirstActivity extends BaseActivity {
    private View view;
    private EditText name_et;
    private RadioGroup group_rg;
    private RadioButton boy_rb, girl_rb;
    private ImageView card_img;
    private Button save_btn;
    private TextView protocol_tv;

    /**
     * Fixed when the activity is created, so the camera output, the saved file and the uploaded
     * file all share the name <time>.png, and each new picture overwrites the last one.
     */
    private final long time = System.currentTimeMillis();
    private final String urlIdFirstStr = "/api/user/uploadPic.do?method=uploadIdPic";
    private boolean isCamera;   //判断拍照还是点击图库标识，true 拍照，false 图库
    /**
     * Latest decoded picture: set on the UI thread in onActivityResult and read on a pool thread
     * by uploadImg.
     */
    private Bitmap bitmap;
    private Dialog dialog;
    /**
     * Last text seen by the watcher; it stays null until the first edit, which keeps the save
     * button disabled.
     */
    private CharSequence charSequence;
    private String bmp_str;
    /**
     * Localized sex label built in uploadData and appended to the name that is sent and stored.
     */
    private String sexStr;
    /**
     * Starts at "1", so a form submitted without touching the group sends "1".
     */
    private String sex = "1";       //1代表男，0代表女
    private DataRes dataRes;

    @Override
    protected String getContentTitle() {
        return getString(R.string.view_person_title_value);
    }

    @Override
    protected View newContentView(Bundle savedInstanceState) {
        // The base activity takes the returned view as its content, so every field is bound and
        // every listener attached here before any of them can fire.
        view = this.getLayoutInflater().inflate(R.layout.activity_my_pic_info, null);
        name_et = (EditText) view.findViewById(R.id.name_et);
        group_rg = (RadioGroup) view.findViewById(R.id.group_rg);
        boy_rb = (RadioButton) view.findViewById(R.id.boy_rb);
        girl_rb = (RadioButton) view.findViewById(R.id.girl_rb);
        card_img = (ImageView) view.findViewById(R.id.card_img);
        save_btn = (Button) view.findViewById(R.id.save_btn);
        protocol_tv = (TextView) view.findViewById(R.id.protocol_tv);
        // card_img, save_btn and protocol_tv share the one dispatcher ol, which branches on the
        // clicked view's id.
        card_img.setOnClickListener(ol);
        save_btn.setOnClickListener(ol);
        protocol_tv.setOnClickListener(ol);
        name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The photo may already be set when the name is typed, so both conditions are
                // re-checked on every edit; clearing the name disables the button again.
                charSequence = s;
                if (charSequence != null && charSequence.length() > 0 && !TextUtils.isEmpty(bmp_str)) {
                    save_btn.setEnabled(true);
                } else {
                    save_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Keeps sex in step with the checked button and swaps the two button drawables by hand, so
        // only the checked one shows the pressed image.
        group_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.boy_rb) {
                    sex = "1";
                    boy_rb.setButtonDrawable(R.drawable.check_box_pressed);
                    girl_rb.setButtonDrawable(R.drawable.check_box_normal);
                } else if (checkedId == R.id.girl_rb) {
                    sex = "0";
                    girl_rb.setButtonDrawable(R.drawable.check_box_pressed);
                    boy_rb.setButtonDrawable(R.drawable.check_box_normal);
                }
            }
        });
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery and the camera intent both use request code 1; isCamera, set just before
        // launching, tells which one returned.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The camera wrote the full image to the file given as EXTRA_OUTPUT, so the
                    // picture is read back by the same timestamp key instead of from the returned
                    // intent.
                    if (isCamera) {
                        bitmap = Utils.getInstance().getImageCardInSdcard("" + time);
                        Drawable drawable = new BitmapDrawable(bitmap);
                        card_img.setBackgroundDrawable(drawable);
                    } else {
                        if (data != null) {
                            Uri originalUri = data.getData();
                            ContentResolver cr = getContentResolver();
                            try {
                                // When the picker returns a bitmap in the "data" extra, that
                                // bitmap is turned into bytes and decoded with argument 2.
                                // Otherwise the content URI is opened and decoded with argument 6.
                                if (data.getExtras() != null) {
                                    bitmap = (Bitmap) data.getExtras().get("data");
                                    if (bitmap != null) {
                                        bitmap = Utils.getInstance().uriToBitmap(Utils.getInstance().BytesToInStream(Utils.getInstance().Bitmap2Bytes(bitmap)), 2, true);
                                    } else {
                                        bitmap = Utils.getInstance().uriToBitmap(cr.openInputStream(originalUri), 6, true);
                                    }
                                } else {
                                    bitmap = Utils.getInstance().uriToBitmap(cr.openInputStream(originalUri), 6, true);
                                }
                            } catch (Exception e) {
                                // A failed stream open or decode is only logged, and bitmap keeps
                                // whatever value it held at that point.
                                e.printStackTrace();
                            }
                            if (bitmap != null) {
                                Drawable drawable = new BitmapDrawable(bitmap);
                                card_img.setBackgroundDrawable(drawable);
                            }
                        }
                    }
                } else {
                    // With a null result intent only the camera route can still load a picture,
                    // from its output file; a gallery result with no intent changes nothing.
                    if (isCamera) {
                        bitmap = Utils.getInstance().getImageCardInSdcard("" + time);
                        Drawable drawable = new BitmapDrawable(bitmap);
                        card_img.setBackgroundDrawable(drawable);
                    }
                }

                // This is set on a successful result for code 1 once a bitmap has been
                // decoded. It only gates the save button.
                if (bitmap != null)
                    bmp_str = time + ".png";
                // Same condition as in the text watcher, run again because the picture side may
                // have just changed.
                if (charSequence != null && charSequence.length() > 0 && !TextUtils.isEmpty(bmp_str)) {
                    save_btn.setEnabled(true);
                } else {
                    save_btn.setEnabled(false);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 完善护工信息
     */
    public void uploadData() {
        // A trimmed name longer than 10 characters is rejected with a toast before any request;
        // for example, 11 characters stops here.
        if (name_et.getText().toString().trim().length() > 10) {
            Toast.makeText(mActivity, getString(R.string.view_person_name_error_value), Toast.LENGTH_SHORT).show();
            return;
        }

        // Any value other than "1" maps to the second label.
        if (sex.equals("1")) {
            sexStr = getString(R.string.view_person_sex_boy_value);
        } else {
            sexStr = getString(R.string.view_person_sex_girl_value);
        }
        // Every occurrence of either sex label is removed from the typed name before the chosen
        // label is appended. A name that already ends in one label is therefore never sent with
        // two; for example, a name plus the first label, with sex "0", becomes the name plus the
        // second label.
        final String name = name_et.getText().toString().trim()
                .replace(getString(R.string.view_person_sex_boy_value), "")
                .replace(getString(R.string.view_person_sex_girl_value), "");
        showWaittingDialog();
        // The request carries the token, the name with its label appended, and sex ("1" or "0").
        UserPresenter.saveAttendInfoPresenter(new BasePresenter.ILoadDataUIRunnadle() {
            @Override
            public boolean onPreRun() {
                return true;
            }

            @Override
            public void onPostRun(Object... objects) {
                dissWaittingDialog();
                // The waiting dialog is dismissed either way; with no DataRes the request failed,
                // and the connection message shows.
                if (objects[0] instanceof DataRes) {
                    dataRes = (DataRes) objects[0];
                    // Status 1 stores the labelled name and the sex in DataUtil, shows the server
                    // message, sends the "person_view_pic_img" broadcast, records status "2" and
                    // closes the page.
                    if (dataRes.status == 1) {
                        DataUtil.getInstance().setName(name + sexStr);
                        DataUtil.getInstance().setSex(sex);
                        Toast.makeText(mActivity, dataRes.message, Toast.LENGTH_SHORT).show();
                        if (dataRes.status == 1) {
                            sendBroadcast(new Intent("person_view_pic_img"));
                            DataUtil.getInstance().setStatus("2");
                            finish();
                        }
                    } else if (dataRes.errCode == 2000 || dataRes.errCode == 1000) {
                        SessionManager.getInstance(mActivity).saveToken("");
                        Intent intent = new Intent(PersonFirstActivity.this, LoginActivity.class);
                        PersonFirstActivity.this.startActivity(intent);
                    } else{
                        Toast.makeText(mActivity, dataRes.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dispatchErrorNetWorkView();
                }
            }

            @Override
            public void onFailUI(Object... objects) {

            }
        }, SessionManager.getInstance(mActivity).loadToken(), name + sexStr, sex);
    }

    /**
     * 上传身份证照片
     */
    public void uploadImg() {
        // The disk write and the upload run on a NormalThreadPool worker. The caller goes straight
        // on to uploadData, so the two requests are not ordered against each other and nothing
        // here reads the upload result.
        NormalThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bitmap != null) {
                        // The bitmap is saved under the time name, and the file
                        // getMsgImgDir()/<time>.png is then sent to urlIdFirstStr. An IOException
                        // inside this try is only logged.
                        Utils.getInstance().saveFile(bitmap, time + "");
                        UserPresenter.UploadIdCardPresenter(new BasePresenter.ILoadDataUIRunnadle() {
                            @Override
                            public boolean onPreRun() {
                                return true;
                            }

                            @Override
                            public void onPostRun(Object... objects) {
                            }

                            @Override
                            public void onFailUI(Object... objects) {
                            }
                        }, new File(Utils.getInstance().getMsgImgDir(), time + ".png"), SessionManager.getInstance(mActivity).loadToken(), urlIdFirstStr);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds a new chooser dialog on each call. The camera and gallery items go through ol like
     * the page's own views, and each of those branches dismisses the dialog before launching its
     * intent.
     */
    public void showDialog() {
        dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_camera_confirm);
        TextView camera_tv = (TextView) dialog.findViewById(R.id.camera_tv);
        TextView photo_tv = (TextView) dialog.findViewById(R.id.photo_tv);
        TextView cancle_tv = (TextView) dialog.findViewById(R.id.cancle_tv);
        camera_tv.setOnClickListener(ol);
        photo_tv.setOnClickListener(ol);
        cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disDialog();
            }
        });
        dialog.show();
    }

    /**
     * dialog is cleared only when it was showing, so calling this again is a no-op.
     */
    public void disDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    View.OnClickListener ol = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Built on every click, whichever view was tapped. Creating the parent directory here
            // means the camera has a folder to write its EXTRA_OUTPUT file into.
            File photoFile = new File(Utils.getInstance().getMsgImgDir() + File.separator + time + ".png");
            if (!photoFile.getParentFile().exists()) {
                photoFile.getParentFile().mkdirs();
            }
            if (v.getId() == R.id.card_img) {
                showDialog();
            } else if (v.getId() == R.id.photo_tv) {    //图库
                disDialog();
                isCamera = false;
                Intent intentL = new Intent();
                intentL.setType("image/*");
                intentL.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intentL, 1);
            } else if (v.getId() == R.id.camera_tv) {   //拍照
                disDialog();
                isCamera = true;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intent, 1);
            } else if (v.getId() == R.id.save_btn) {
                uploadImg();
                uploadData();
            } else if (v.getId() == R.id.protocol_tv) {
                Intent intent_protocol = new Intent(PersonFirstActivity.this, ProtocolActivity.class);
                startActivity(intent_protocol);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void backKeyCallBack() {
        super.backKeyCallBack();
    }
}
