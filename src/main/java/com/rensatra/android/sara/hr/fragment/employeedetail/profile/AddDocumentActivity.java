/*
 * Collects a document name, optional details and one file picked with the file picker, then
 * uploads them with Ion as a multipart request. The pick button opens the picker, and
 * onActivityResult keeps the first returned path in filePath. upload checks the name and the path
 * before sending, taking the user id and bearer token from the app database. The screen closes
 * only when the JSON reply has status success; any other reply or failure shows a toast and keeps
 * the form.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail.profile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.constant.Constant;

import java.io.File;
import java.util.ArrayList;

import droidninja.filepicker.FilePickerBuilder;

/**
 * Adds a document to the signed-in user's profile: a name, details and one picked file, posted to
 * uploadDocuments. Closes when the upload is stored.
 */
public class AddDocumentActivity extends AppCompatActivity {
    EditText nameInput, detailsInput;
    TextView pickedText;
    /**
     * Null until a file is picked; each new pick replaces it.
     */
    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_document);
        setTitle("Add document");
        nameInput = findViewById(R.id.edt_document_name);
        detailsInput = findViewById(R.id.edt_document_details);
        pickedText = findViewById(R.id.txt_picked_file);
        // setMaxCount(1) limits the picker to a single file.
        findViewById(R.id.btn_pick).setOnClickListener(v -> FilePickerBuilder.getInstance().setMaxCount(1).pickFile(this));
        findViewById(R.id.btn_upload).setOnClickListener(v -> upload());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 234 is the file picker's document request code.
        if (requestCode == 234 && resultCode == RESULT_OK && data != null) {
            // Read under the picker's "SELECTED_DOCS" key. Only the first path is used, and an
            // empty or cancelled pick keeps the previous file.
            ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_DOCS");
            if (paths != null && !paths.isEmpty()) {
                filePath = paths.get(0);
                pickedText.setText(new File(filePath).getName());
            }
        }
    }

    private void upload() {
        // Trimmed, so a name made only of spaces counts as empty.
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty()) {
            nameInput.setError("should be fill");
            return;
        }
        // Details may be empty; only the name and the file are required.
        if (filePath == null) {
            Toast.makeText(this, "Choose a file", Toast.LENGTH_SHORT).show();
            return;
        }
        Database database = MyApplication.getmDatabase();
        // The token gets a "Bearer " prefix here, unlike the HR list requests, which send
        // Constant.authToken.
        Ion.with(this).load(Constant.uploadDocuments)
                .addHeader("Authorization", "Bearer " + database.getAuthToken())
                .setMultipartParameter("SSID", MyApplication.getAndroid_id())
                .setMultipartParameter("user_id", String.valueOf(database.getUserId()))
                .setMultipartParameter("document_name", name)
                .setMultipartParameter("document_details", detailsInput.getText().toString())
                .setMultipartFile("attachment", new File(filePath))
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        // On a network failure Ion returns an exception and no usable result, so
                        // the null checks send that case to the failure toast as well.
                        if (result != null && result.getResult() != null && result.getResult().has("status")
                                && "success".equals(result.getResult().get("status").getAsString())) {
                            // No result is set, so closing the screen is the only sign of success
                            // to the caller.
                            finish();
                        } else {
                            Toast.makeText(AddDocumentActivity.this, "Upload failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
