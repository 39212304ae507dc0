/*
 * Android dialog that loads a user, privacy or combined page into a WebView, with agree and
 * decline buttons and, on the privacy page, a switch for the SDK's personal setting. onCreate
 * inflates the layout and looks up the views. A show method may therefore be called only after the
 * dialog has been created by its first show() or create(); before that the view fields are null.
 * Each show method builds its page address from getPrefix, and the user and privacy pages also add
 * the SDK package name and channel.
 */
package com.jallerel.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gdt.SplashActivity;
import com.jallerel.mysdk.R;
import com.jallerel.mysdk.SDK;

public class PrivacyDialog extends Dialog {

    WebView webView;
    TextView agree,noAgree;

    LinearLayout ll_personal;
    Switch switcher;

    Context mContext;
    public PrivacyDialog(Context context) {
        super(context);
        mContext = context;
    }



    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.privacy);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setCanceledOnTouchOutside(false);

        webView = findViewById(R.id.wv);
        noAgree = findViewById(R.id.tv_no_agree);
        ll_personal = findViewById(R.id.ll_personal);
        switcher = findViewById(R.id.switcher);
        // Every change of the switch is written straight to the SDK; showPrivacy first sets the
        // switch from the SDK's stored value.
        switcher.setOnCheckedChangeListener((buttonView, isChecked) -> {
            switcher.setChecked(isChecked);
            SDK.getInstance().setPersonal(isChecked);
        });
        // Declining calls the SDK's esc before closing, whereas agreeing only closes.
        noAgree.setOnClickListener(v -> {
            SDK.mSdk.esc();
            dismiss();
        });
        agree = findViewById(R.id.tv_agree);
        agree.setOnClickListener(v -> {
            dismiss();
        });
    }


    public void showUser() {
        String url = "http://games.example/privacy/"+getPrefix()+"_usr.php?pkg=" + SDK.PACKAGE_NAME+"_"+SDK.getInstance().getChannel();
        webView.loadUrl(url);
    }

    /**
     * SPLASH_TYPE 2 and 1 each get their own prefix, and any other value falls through to the
     * third.
     */
    public String getPrefix(){
        if(SplashActivity.SPLASH_TYPE==2){
            return "ql";
        }else if (SplashActivity.SPLASH_TYPE==1){
            return "kw";
        }else {
            return "nb";
        }
    }

    public void showPrivacy() {
        String url = "http://games.example/privacy/"+getPrefix()+"_pry.php?pkg=" + SDK.PACKAGE_NAME+"_"+SDK.getInstance().getChannel();
        webView.loadUrl(url);
        ll_personal.setVisibility(View.VISIBLE);
        switcher.setChecked(SDK.getInstance().getPersonal());
    }
    public void showAll() {
        String url = "http://games.example/privacy/"+getPrefix()+"_py.html";
        webView.loadUrl(url);
    }
    public void showUserAgree(){
        // The Agree variants hide decline and relabel agree, so the only action left is closing
        // the dialog.
        noAgree.setVisibility(View.GONE);
        agree.setText("关闭");
        showUser();
    }
    public void showPrivacyAgree(){
        noAgree.setVisibility(View.GONE);
        agree.setText("关闭");
        showPrivacy();
    }

}
