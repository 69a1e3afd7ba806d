/*
 * Lets the user take or pick one photo and upload it to the path in urlIdJobStr. Tapping the image
 * opens the camera/gallery chooser, and the result returns to onActivityResult under request code
 * 1. There, isCamera decides whether the bitmap is read from the camera's output file or decoded
 * from the returned intent. Saving writes the bitmap to disk on a pool thread and uploads that
 * file. A successful upload sends two broadcasts and closes the page, while a failed one leaves
 * the page open.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.peresenter.BasePresenter;
import com.dalribex.dddz.android.service.peresenter.UserPresenter;
import com.dalribex.dddz.android.service.threadpool.NormalThreadPool;
import com.dalribex.dddz.android.service.util.Utils;

import java.io.File;
import java.io.IOException;

/**
 * 护工完善基本信息4
 */
public class PersonJobPicActivity extends BaseActivity {
    private View view;
    private ImageView card_img;
    private Button save_btn;

    /**
     * Fixed per activity instance: the camera output, the saved file and the uploaded file all use
     * <time>.png, and each new picture overwrites the previous one.
     */
    private final long time = System.currentTimeMillis();
    private final String urlIdJobStr = "/api/user/uploadPic.do?method=uploadJobPic";
    private boolean isCamera;   //判断拍照还是点击图库标识，true 拍照，false 图库
    /**
     * Set on the UI thread in onActivityResult and read by the upload worker in uploadImg.
     */
    private Bitmap bitmap;
    private Dialog dialog;

    @Override
    protected String getContentTitle() {
        return getString(R.string.view_person_fourth_title_value);
    }

    @Override
    protected View newContentView(Bundle savedInstanceState) {
        view = this.getLayoutInflater().inflate(R.layout.activity_my_pic_job, null);
        card_img = (ImageView) view.findViewById(R.id.card_img);
        save_btn = (Button) view.findViewById(R.id.save_btn);
        card_img.setOnClickListener(ol);
        save_btn.setOnClickListener(ol);

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery and the camera intent both use request code 1; isCamera is set just before
        // launching to tell them apart.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (isCamera) {
                        // Read back by the same timestamp key used for EXTRA_OUTPUT. If nothing
                        // loads, the preview is left unchanged.
                        bitmap = Utils.getInstance().getImageCardInSdcard("" + time);
                        if (bitmap != null) {
                            Drawable drawable = new BitmapDrawable(bitmap);
                            card_img.setBackgroundDrawable(drawable);
                        }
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
                    // from its output file.
                    if (isCamera) {
                        bitmap = Utils.getInstance().getImageCardInSdcard("" + time);
                        if (bitmap != null) {
                            Drawable drawable = new BitmapDrawable(bitmap);
                            card_img.setBackgroundDrawable(drawable);
                        }
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void uploadImg() {
        // The waiting dialog is shown before the task is queued and is dismissed in onPostRun.
        // With no image picked there is nothing to upload, so no dialog is shown.
        if (bitmap == null) {
            return;
        }
        showWaittingDialog();
        NormalThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // bitmap is a field, so it is read again here on the worker thread when the task
                // actually runs.
                if (bitmap != null) {
                    try {
                        // The upload sends the file on disk, not the bitmap, so this write must
                        // finish before UploadIdCardPresenter is called.
                        Utils.getInstance().saveFile(bitmap, time + "");
                    } catch (IOException e) {
                        // Without the saved file there is nothing to send: the page stays open.
                        e.printStackTrace();
                        // Dismissing the dialog touches the UI, so from this worker it is posted
                        // with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dissWaittingDialog();
                            }
                        });
                        return;
                    }
                    UserPresenter.UploadIdCardPresenter(new BasePresenter.ILoadDataUIRunnadle() {
                        @Override
                        public boolean onPreRun() {
                            return true;
                        }

                        // Once the upload went through, both refresh broadcasts are sent and the page
                        // closes.
                        // A failed upload shows the connection message and leaves the page open to
                        // try again.
                        @Override
                        public void onPostRun(Object... objects) {
                            dissWaittingDialog();
                            // Only Boolean.TRUE in objects[0] counts as success; null, false or a
                            // value of any other type shows the error view.
                            if (!Boolean.TRUE.equals(objects[0])) {
                                dispatchErrorNetWorkView();
                                return;
                            }
                            sendBroadcast(new Intent("person_view_pic_img"));
                            sendBroadcast(new Intent("person_view_attendant_pic_status"));
                            finish();
                        }

                        @Override
                        public void onFailUI(Object... objects) {
                        }
                    }, new File(Utils.getInstance().getMsgImgDir(), time + ".png"), SessionManager.getInstance(mActivity).loadToken(), urlIdJobStr);

                }
            }
        });
    }

    /**
     * Builds a new chooser dialog on each call. The camera and gallery items route through ol, and
     * each of those branches dismisses the dialog before launching its intent.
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
            // Built on every click, whichever view was tapped. Creating the parent directory gives
            // the camera a folder for its EXTRA_OUTPUT file.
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
                // The button has no enabled check on this page. With no bitmap, uploadImg returns
                // at once and the tap does nothing.
                uploadImg();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
