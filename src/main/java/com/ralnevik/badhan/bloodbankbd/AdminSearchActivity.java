/*
 * Lets an admin type a phone number, then opens ListActivity with post 9 and the number as
 * "searchPhone".
 */
package com.ralnevik.badhan.bloodbankbd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class AdminSearchActivity extends AppCompatActivity {
    EditText phoneField;
    Button searchButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_search);
        searchButton=(Button)findViewById(R.id.buttonSearchDonor);
        phoneField=(EditText)findViewById(R.id.editTextPhone);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not trimmed, so spaces typed around the number are passed on unchanged. The
                // toast shows the exact text that is sent.
                String phoneNum=phoneField.getText().toString();
                Toast toast=Toast.makeText(AdminSearchActivity.this,phoneNum,Toast.LENGTH_LONG);
                toast.show();
                Intent intent=new Intent(AdminSearchActivity.this, ListActivity.class);
                intent.putExtra("post",9);
                intent.putExtra("searchPhone",phoneNum);
                startActivity(intent);
            }
        });
    }
}
