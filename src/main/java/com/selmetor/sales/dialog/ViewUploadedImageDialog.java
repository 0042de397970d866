/*
 * Shows one uploaded document in a dialog with no title bar. The constructor only stores the
 * context, the document URL and the document record; onCreate later inflates the layout, sets the
 * status text from the record's underwriter status, and loads the URL into the image view with
 * Glide. A URL that looks like a PDF gets a document icon as its placeholder and error image, and
 * any other URL gets a loading image. Both loads bypass Glide's memory and disk caches, so each
 * opening fetches the file again.
 */
package com.selmetor.sales.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selmetor.sales.R;
import com.selmetor.sales.model.data.STPListOfUploadedDocs;

public class ViewUploadedImageDialog extends Dialog implements android.view.View.OnClickListener {
    public Dialog d;
    public Button btn_verify, btn_cancel;
    public Context mContext;
    public ImageView img_viewImage;
    public String document_url;
    public STPListOfUploadedDocs stpListOfUploadedDocs;
    public TextView tv_rework_reason;


    public ViewUploadedImageDialog(Context context, String document_url, STPListOfUploadedDocs stpListOfUploadedDocs) {
        super(context);
        this.mContext = context;
        this.document_url = document_url;
        this.stpListOfUploadedDocs = stpListOfUploadedDocs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_viiew_uploaded_image);

        img_viewImage = (ImageView) findViewById(R.id.img_viewImage);
        btn_verify = (Button) findViewById(R.id.btn_verify);
        tv_rework_reason = (TextView) findViewById(R.id.tv_rework_reason);

        // A status of "REWORK" in any letter case shows the rework reason in red, and "APPROVE"
        // shows the fixed word APPROVED in green. A null or any other status leaves the text view
        // as the layout defined it.
        if (stpListOfUploadedDocs.getUnderwriter_status() != null && stpListOfUploadedDocs.getUnderwriter_status().equalsIgnoreCase("REWORK")) {
            tv_rework_reason.setText(stpListOfUploadedDocs.getRework_reason());
            tv_rework_reason.setTextColor(mContext.getResources().getColor(R.color.red));
        } else if (stpListOfUploadedDocs.getUnderwriter_status() != null && stpListOfUploadedDocs.getUnderwriter_status().equalsIgnoreCase("APPROVE")) {
            tv_rework_reason.setText("APPROVED");
            tv_rework_reason.setTextColor(mContext.getResources().getColor(R.color.green));

        }
        btn_verify.setOnClickListener(this);

        // This is a plain substring test, so ".Pdf" falls to the image branch, and so does any URL
        // with ".pdf" elsewhere in it. A null document_url throws here.
        if ((document_url.contains(".pdf")) || (document_url.contains(".PDF"))) {
            // Glide.with on the application context ties the request to the app's lifetime rather
            // than to the dialog's context.
            Glide.with(mContext.getApplicationContext())
                    .load("" + document_url)
                    .placeholder(R.drawable.profile_docs_icon)
                    .error(R.drawable.profile_docs_icon)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(img_viewImage);
        } else {
            Glide.with(mContext.getApplicationContext())
                    .load("" + document_url)
                    .placeholder(R.drawable.file_loading)
                    .error(R.drawable.file_loading)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(img_viewImage);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verify:
                dismiss();
                break;
            default:
                break;
        }
        // This runs after the switch for every clicked view, so any view that uses this listener
        // closes the dialog, not only btn_verify.
        dismiss();
    }
}
