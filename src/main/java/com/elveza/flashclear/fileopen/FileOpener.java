/*
 * Opens a file in another app. It guesses a MIME type from the file's extension and sends an
 * ACTION_VIEW intent with it. When no specific type is found, it shows a dialog where the user
 * picks text, audio, video or image. Each choice hands the file to `FileUtils.openFileSafe` with a
 * broad type and then closes the dialog. The static `mDialog` holds the current dialog, and its
 * dismiss listener clears the field only if that same dialog is still current.
 */
package com.elveza.flashclear.fileopen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.flashclear.R;
import com.elveza.flashclear.utils.FileUtils;
import com.elveza.flashclear.utils.MimeUtils;

import java.io.File;

public class FileOpener {

    /**
     * Holds the last dialog shown until it is dismissed; each fallback call replaces it.
     */
    private static Dialog mDialog;

    /**
     * Takes one of two paths: a direct intent when the type is known, or the type chooser dialog
     * when it is not.
     */
    public static void viewFile(Context context, String filePath) {
        String mConType = getMimeType(filePath);
        if (!TextUtils.isEmpty(mConType) && !TextUtils.equals(mConType, "*/*")) {
            Intent intent = new Intent();
            // Needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), mConType);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // Any failure to start, such as no app handling the type, shows a toast instead of
                // crashing.
                Toast.makeText(context, "没有打开相关应用的软件...", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Replaces any earlier dialog in the field. When that older dialog is dismissed later, its
        // listener sees a different `mDialog` and leaves the field alone.
        mDialog = new Dialog(context);
        mDialog.setContentView(R.layout.activity_select_openfile);

        TextView tvText = (TextView) mDialog.findViewById(R.id.tv_text);
        TextView tvMusic = (TextView) mDialog.findViewById(R.id.tv_music);
        TextView tvVideo = (TextView) mDialog.findViewById(R.id.tv_video);
        TextView tvPic = (TextView) mDialog.findViewById(R.id.tv_pic);
        // This view dismisses the dialog without opening anything.
        View cancleBn = mDialog.findViewById(R.id.cancle_img);

        cancleBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        tvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forces a plain-text type whatever the extension, then closes the dialog.
                FileUtils.openFileSafe("text/plain", context, filePath);

                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        tvMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.openFileSafe("audio/*", context, filePath);

                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.openFileSafe("video/*", context, filePath);

                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        tvPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.openFileSafe("image/*", context, filePath);

                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The identity check keeps a late dismiss of an old dialog from clearing a newer
                // one.
                if (mDialog == dialog) {
                    mDialog = null;
                }
            }
        });
        mDialog.show();

    }

    private static String getMimeType(String filePath) {
        String suffix;
        String type = "*/*";
        int dotIndex = filePath.lastIndexOf('.');
        if (dotIndex == -1) {
            return type;
        }
        suffix = filePath.substring(dotIndex + 1).toLowerCase();
        type = MimeUtils.guessMimeTypeFromExtension(suffix);
        if (suffix.equals("mtz")) {
            type = "application/miui-mtz";
        }
        // A null lookup result falls back to the wildcard, which `viewFile` treats as unknown.
        return type != null ? type : "*/*";
    }
}
