/*
 * Opens a chat with a typed phone number. The number is combined with the code chosen in the
 * CountryCodePicker and sent, with the typed message, as an ACTION_VIEW link. Nothing is launched
 * when the number field is empty or the com.whatsapp package is not found, and both fields are
 * cleared after a launch.
 */
package com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.hbb20.CountryCodePicker;
import com.cytavex.statussaver.savestatus.storydownloader.R;

public class DirectChatActivity_CytaVex extends AppCompatActivity {

    public Button sendButton;
    public EditText phoneNumberInput;
    public EditText messageInput;
    //  Strings
    public String phoneNumber = "";

    public String messageText;
    public ImageView goBackButton;
    public CountryCodePicker countryCodePicker;


    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skies_direct_chat);

        goBackButton  = (ImageView) findViewById(R.id.wappGoBack);
        phoneNumberInput = ((EditText) findViewById(R.id.edit_phoneNo));
        messageInput = ((EditText) findViewById(R.id.edit_message));
        countryCodePicker = findViewById(R.id.country_code);
        sendButton = ((Button) findViewById(R.id.btn_send));

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // phoneNumber first takes the raw text and is overwritten below with the
                // code-prefixed number.
                phoneNumber = phoneNumberInput.getText().toString();
                messageText = messageInput.getText().toString();

                if (phoneNumberInput.getText().toString().isEmpty()) {

                    Toast.makeText(getApplicationContext(), "Please enter your phone number", Toast.LENGTH_SHORT).show();

                } else {

                    // Binds the picker to the number field on each click, so getFullNumber
                    // combines the chosen country code with the digits typed.
                    countryCodePicker.registerCarrierNumberEditText(phoneNumberInput);

                    phoneNumber = countryCodePicker.getFullNumber();

                    boolean isWhatsappInstalled = false;

                    // getPackageInfo throws NameNotFoundException when the package is absent,
                    // which leaves the flag false.
                    try {

                        PackageManager pm = getPackageManager();

                        pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);

                        isWhatsappInstalled = true;

                    } catch (PackageManager.NameNotFoundException ignored) {

                        isWhatsappInstalled = false;

                    }
                    if (isWhatsappInstalled) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Only the message is encoded: "Hi & bye" becomes "Hi%20%26%20bye", so the
                        // ampersand cannot end the text parameter early.
                        intent.setData(Uri.parse("http://api.whatsapp.com/send?phone="+phoneNumber+"&text="+Uri.encode(messageText)));

                        startActivity(intent);

                        // Fields are cleared only after a launch, so a failed attempt keeps the
                        // input for another try.
                        phoneNumberInput.setText("");
                        messageInput.setText("");

                    } else {

                        Toast.makeText(getApplicationContext(), "Whatsapp is not Installed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Routes through the same back-press dispatch as onBackPressed.
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {


        super.onResume();

    }
}
