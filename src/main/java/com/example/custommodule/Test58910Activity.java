/*
 * Test screen for the personal image call. A text field is prefilled with a sample SMGBML request,
 * and a button sends the field's current text to a local-function class created by reflection.
 * That class answers through a Handler. When the result matches the expected code, the returned
 * XML is parsed into GL06Param, and the image path it names is loaded into an ImageView with Glide
 * and shown beside the raw XML.
 */
package com.example.custommodule;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.simpleframework.xml.core.Persister;

import th.co.mm.CallLocalAbstract;
import th.co.mm.data.response.GL06Param;
import th.co.mm.data.response.ResultGL06;

public class Test58910Activity extends AppCompatActivity implements View.OnClickListener {
    private TextView input;
    private TextView testoutput;
    private ImageView imageView;
    String xml = "<?xml\u00a0version=\"1.0\"\u00a0encoding=\"utf-8\"?>\n" +
            "<SMGBML>\n" +
            "\u00a0\u00a0\u00a0\u00a0<USR_ID>tester@demo.example</USR_ID>\n" +
            "</SMGBML>\n";
    /**
     * Package prefix; the implementation class name is appended to it for the reflective lookup.
     */
    static String THA_PATH= "th.co.mm.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test58910);
        findViewById(R.id.test_05).setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.image_url_preview);
        testoutput = (TextView) findViewById(R.id.image_local_path);

        input = (TextView) findViewById(R.id.image_url);
        input.setText(xml);
    }

    private void showImage(String url,String xls) {
        Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
        testoutput.setText("xml:"+xls+"\n\nresult:"+url);
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.test_05){
            testGL6(this);
        }
    }
    private void testGL6(Context appContext) {
        Object listObj = null;
        CallLocalAbstract ifs = null;
        try {
            // 実装クラスはリフレクションで取得する
            listObj = Class.forName(THA_PATH+"CallLocalFunction").newInstance();

            // The Handler is bound to the calling UI thread, so showImage can update views. A
            // failed cast or parse is caught and printed, and the previous image and text stay in
            // place.
            Handler handler =
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            try {
                                if (msg.obj != null) {
                                    ResultGL06 responce = (ResultGL06) msg.obj;
                                    String xml = responce.getXml();
                                    if (responce.getResult().contentEquals("018100060000")) {
                                        String xmlpars = responce.getXml();
                                        Persister serializer = new Persister();
                                        GL06Param responceXml = null;
                                        try {
                                            //xmlデータ解析
                                            responceXml = serializer.read(GL06Param.class, xml);

                                            showImage(responceXml.getResult().getImagePath(),xmlpars);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

            if (listObj != null) {
                ifs = (CallLocalAbstract)listObj;
                // Overwrites this field with whatever is currently typed, so the request actually
                // sent is the edited text.
                xml = input.getText().toString();
                ifs.getPersonalImg(appContext, xml, handler);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
