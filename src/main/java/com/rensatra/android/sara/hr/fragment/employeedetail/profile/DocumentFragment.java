/*
 * Shows an employee's documents, each with its files, and downloads a chosen file to external
 * storage. onViewCreated reads the user_id and hr arguments and binds the list to the shared
 * documents list through ProfileAdapter2. onResume then clears that list and calls
 * getDocumentData, which fills it from the ERP API and switches between the list, empty and
 * no-internet layouts. Tapping a file reaches onTapItem through the adapter, and after a confirm
 * dialog DownloadFromUrl streams the file into Sara/Document while a progress dialog tracks the
 * percentage. onDestroyActionMode closes the screen, going back in HR mode and removing the
 * fragment otherwise.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rensatra.android.sara.Constant.Constant;
import com.rensatra.android.sara.CustomWidgets.utils.ProgressDialogloader;
import com.rensatra.android.sara.DashBoard.NewDashBoard;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.NetworkRequestCallBack;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.RecyclerTuches.RecyclerTouchListener;
import com.rensatra.android.sara.hr.adapter.ClickOnItem;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentFragment extends Fragment implements Item, CloseActionMode.ActionModeFinishListener {
    TextView messageText;
    FloatingActionButton fab;
    Database database;
    String authToken;
    RecyclerView recyclerView;
    /**
     * Backing list handed to ProfileAdapter2 in inItView. It is changed in place (cleared in
     * onResume, filled in getDocumentData), so notifyDataSetChanged on the adapter is enough to
     * refresh the rows.
     */
    List<ProfileModels> documents = new ArrayList<>();
    ProfileAdapter2 adapter;
    /**
     * Set from the user_id argument, defaulting to 0 when absent, and sent as the user_id query
     * value.
     */
    int userId ;
    ProgressDialogloader loader;
    RelativeLayout emptyLayout;
    Button addButton;
    RecyclerTouchListener touchListener;
    DownloadManager downloadManager;
    private long file_DownloadId;
    /**
     * From the hr argument; it picks how onDestroyActionMode leaves the screen. It is a Boolean,
     * so it is unboxed there and must already have been set by onViewCreated.
     */
    Boolean hrMode;
    RelativeLayout noInternetLayout;

    /**
     * Created by createProgressDialog and reused by DownloadFromUrl for progress updates and the
     * final message.
     */
    ProgressDialog progressDialog;

     /**
      * Holds the DownloadFromUrl task most recently started from onTapItem.
      */
     AsyncTask downloadTask;


    public DocumentFragment(){}

    /**
     * Checks whether target resolves to a path below base. Both paths are made canonical, so '..'
     * segments and links are resolved first. A separator is appended to base so that a sibling
     * such as Document2 is not taken as inside Document. For example, a file name of ../x.pdf
     * resolves to Sara/x.pdf and returns false. Any IOException while resolving also gives false.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }






    private long DownloadData(ProfileModels profileModels) {

        long downloadId = 0;

        // Create request for android download manager
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        String str = profileModels.getFilepath();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(str));
        request.setTitle(profileModels.getFilename());
        request.setDescription("Downloading Your File.");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        File file = new File(Environment.getExternalStorageDirectory()+"/"+"Sara");
        boolean isDirectoryCreated = file.exists();
        if (!isDirectoryCreated) {
            isDirectoryCreated = file.mkdir();
        }
        if (isDirectoryCreated) {
            file.mkdirs();
            File newDirectory = new File(file, "Document");
            if(!newDirectory.exists()){
                newDirectory.mkdir();
            }
        }

        String fileType =profileModels.getFileType();



        File documentDir = new File(file, "Document");
        if (!isInsideFolder(documentDir, new File(documentDir, profileModels.getFilename()))) {
            return downloadId;
        }

        // get download service and enqueue file
        request.setDestinationInExternalPublicDir("/Sara/Document", profileModels.getFilename());
        request.setMimeType(fileType);
        downloadId = downloadManager.enqueue(request);

        return downloadId;


    }


    /**
     * Shows a loader dialog and sends a GET to appDocumentData for userId. Results are appended to
     * documents, so the caller (onResume) must clear the list first or rows would repeat.
     */
    private void getDocumentData(){

        loader = new ProgressDialogloader();
        loader.show(getFragmentManager(), "");

        new NetworkRequestCallBack().customRequest(getActivity(), Constant.ERP_API_URL + "appDocumentData?user_id=" + userId, Request.Method.GET, new NetworkRequestCallBack.VolleyCallback() {
            @Override
            public void onError(VolleyError error) {
                // On a request error the no-internet layout replaces both the list and the empty
                // state. The loader is closed only if it is still showing.
                noInternetLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                if (loader != null && loader.isShowing()) {
                    loader.dismiss();
                }
            }

            @Override
            public void onSuccess(String result) {
                // Kept outside the try so the finally block can tell whether any document came
                // back. If parsing fails before the array is read, it stays 0 and the empty layout
                // is shown.
                int length = 0;
                noInternetLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                try {
                    loader.dismiss();
                    Log.e("tag", "onSuccess: "+ result);
                    JSONObject jsonObject = new JSONObject(result);
                    // A response without userDocument throws JSONException here and goes to the
                    // catch, leaving documents empty.
                    JSONArray jsonArray = jsonObject.getJSONArray("userDocument");


                    length = jsonArray.length();
                    for (int i=0; i < length; i++){

                        String document_name = jsonArray.getJSONObject(i).getString("document_name");
                        String document_details = jsonArray.getJSONObject(i).getString("document_details");


                        // Each document becomes a parent model holding its name and details, and
                        // its files go into docFiles as one child model per entry.
                        ProfileModels model = new ProfileModels();
                        model.setDocumentName(document_name);
                        model.setTemplateDetail(document_details);

                        JSONArray docfileArray = jsonArray.getJSONObject(i).getJSONArray("docFiles");
                        int l = docfileArray.length();
                        List<ProfileModels> files = new ArrayList<>();
                        for (int j=0; j < l; j++){
                            String file_name = docfileArray.getJSONObject(j).getString("file_name");
                            String doc_name = docfileArray.getJSONObject(j).getString("document_name");
                            String file_path = docfileArray.getJSONObject(j).getString("file_path");
                            int file_size = docfileArray.getJSONObject(j).getInt("file_size");

                            // Child model for one file. The file entry's own document_name goes
                            // into templateDetail, and file_size is later used by DownloadFromUrl
                            // as the divisor for progress.
                            ProfileModels mode = new ProfileModels();
                            mode.setFilename(file_name);
                            mode.setTemplateDetail(doc_name);
                            String file_type = docfileArray.getJSONObject(j).getString("file_type");
                            mode.setFileType(file_type);
                            mode.setFilepath(file_path);
                            mode.setFileSize(file_size);

                            files.add(mode);
                        }
                        model.setDocFiles(files);

                        documents.add(model);

                    }

                    // Refreshes once, after the whole array is read, so the list is redrawn a
                    // single time.
                    adapter.notifyDataSetChanged();
                    recyclerView.animate().alpha(1f);

                }

                catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error still refreshes, showing whatever documents were added before
                    // the failure.
                    adapter.notifyDataSetChanged();
                }
                finally {
                    if (loader != null && loader.isShowing()) {
                        loader.dismiss();
                    }
                    // length is 0 for an empty array or an early parse failure, and
                    // documents.isEmpty covers the rest. The empty layout is only shown here;
                    // onResume hides it before each fetch.
                    if(length==0 || documents.isEmpty()){
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                }

            }
        });

    }

    private void implementRecyclerViewClickListeners() {


        touchListener = new RecyclerTouchListener(getActivity(),recyclerView);
        touchListener
                .setIndependentViews(R.id.imageview)
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(View view, int position) {
                        Toast.makeText(getActivity(),"Hii",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onIndependentViewClicked(View independentView, int position, int tag) {


                    }
                })
        ;

    }

    /**
     * Binds the views and wires the adapter to documents. The adapter reports file taps to
     * onTapItem through addOnTapItem(this), and a row click expands that row. The floating button
     * opens AddDocumentActivity, and on return onResume reloads the list.
     */
    private void inItView(View parent) {

        recyclerView = (RecyclerView) parent.findViewById(R.id.recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProfileAdapter2(getActivity(),documents,R.layout.document_list);
        adapter.addOnTapItem(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickItem(new ClickOnItem() {
            @Override
            public void onClick(int position, int id) {
                adapter.expandView(position);
            }
        });
        messageText = (TextView) parent.findViewById(R.id.txt_message);
        emptyLayout = (RelativeLayout) parent.findViewById(R.id.emptydocument);
        noInternetLayout = parent.findViewById(R.id.nointernet);
        addButton = (Button) parent.findViewById(R.id.btn_add);
        fab = (FloatingActionButton)parent.findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), AddDocumentActivity.class);
                startActivity(intent);

            }
        });


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_document, container, false);
        return view;
    }

    /**
     * For id 0, builds and shows a horizontal progress dialog with a range of 0 to 100 that back
     * presses and outside touches do not cancel, and stores it in progressDialog. Any other id
     * returns null and leaves progressDialog as it was. On API 21 and up the dialog uses the
     * Material light alert theme.
     */
    protected Dialog createProgressDialog(int id) {
        switch (id) {

            case 0:
                if (Build.VERSION.SDK_INT >= 21) {
                    progressDialog = new ProgressDialog(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    progressDialog = new ProgressDialog(getActivity());
                }

                progressDialog.setMessage("Downloading file. Please wait...");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                // The Close button dismisses the dialog; it does not touch downloadTask.
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        progressDialog.dismiss();

                    }
                });
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        database = MyApplication.getmDatabase();
        authToken = database.getAuthToken();
        // getArguments must be non-null here. A missing user_id gives 0 and a missing hr gives
        // false.
        Bundle mainBundle = this.getArguments();
        userId = mainBundle.getInt("user_id", 0);
        hrMode = mainBundle.getBoolean("hr");
        // Views are bound here, before onResume runs, because the callbacks in getDocumentData use
        // them.
        inItView(view);
    }

    @Override
    public void onDestroyActionMode() {
        // HR mode leaves through the activity's back handling. Otherwise the fragment found in
        // R.id.frame is removed directly. Both paths reset NewDashBoard.frag.
        if(hrMode){
         getActivity().onBackPressed();
        }else {
        getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.frame)).commit();}
        NewDashBoard.frag = false;

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the return from AddDocumentActivity. The list is cleared
        // and the empty layout hidden before refetching, so rows are not duplicated and a stale
        // empty state does not linger.
        documents.clear();
        emptyLayout.setVisibility(View.GONE);
        getDocumentData();
    }


    @Override
    public void onTapItem(ProfileModels profileModels) {

        AlertDialog.Builder alertBox = MyApplication.getNativeAlert(getActivity());
        alertBox.setMessage("Do you want to download");
        alertBox.setCancelable(true);
        alertBox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                downloadTask = new DownloadFromUrl(profileModels).execute();

            }
        });
        alertBox.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();

            }
        });
        alertBox.create().show();

    }


    /**
     * Streams one file from its file path URL into Sara/Document on external storage. The result
     * is null on success or the exception text on failure, and onPostExecute turns it into the
     * final dialog message. Any args passed to execute are ignored; the file comes from the
     * constructor.
     */
    public class DownloadFromUrl extends AsyncTask<String, String, String> {
        ProfileModels profileModel;

        public DownloadFromUrl(ProfileModels profileModel) {
         this.profileModel = profileModel;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // createProgressDialog(0) creates and shows the dialog, and the file name then
            // replaces its default message.
            createProgressDialog(0);
            progressDialog.setMessage(profileModel.getFilename());
            progressDialog.show();

        }


        @Override
        protected String doInBackground(String... args) {
            // Makes sure Sara exists and, once it does, creates its Document subfolder, so the
            // FileOutputStream below has a folder to write into.
            File file = new File(Environment.getExternalStorageDirectory()+"/"+"Sara");
            boolean isDirectoryCreated = file.exists();
            if (!isDirectoryCreated) {
                isDirectoryCreated = file.mkdir();
            }
            if (isDirectoryCreated) {
                file.mkdirs();
                File newDirectory = new File(file, "Document");
                if(!newDirectory.exists()){
                    newDirectory.mkdir();
                }
            }
            try {
                URL url = new URL(profileModel.getFilepath());
                Log.e("ContentValues", "doInBackground: "+url );
                URLConnection connection = url.openConnection();
                connection.connect();
                // Size reported by the server in getDocumentData. It only drives the progress bar;
                // reading stops at end of stream whatever its value.
                int fileSize = profileModel.getFileSize();
                Log.e("ContentValues", "doInBackground: "+ fileSize);

                File baseDir = new File("/sdcard/Sara/Document");
                File outFile = new File(baseDir, profileModel.getFilename());
                // A file name that would resolve outside the Document folder is rejected before
                // anything is opened for writing. The thrown IOException is caught below and
                // becomes the failure result.
                if (!isInsideFolder(baseDir, outFile)) {
                    throw new IOException("Invalid file name: " + profileModel.getFilename());
                }

                // input stream to read file - with 8k buffer
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     // Output stream to write file
                     OutputStream output = new FileOutputStream(outFile)) {

                // Reads in 1024-byte chunks through a stream buffered at 8192 bytes.
                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Skipped when the size is 0 or negative, which avoids dividing by zero. total
                    // is a long, so total * 100 does not overflow. For example, 512 bytes read of
                    // a 2048-byte file gives 51200 / 2048 = 25 percent.
                    if (fileSize > 0) {
                    progressDialog.setProgress(Math.abs((int) ((total * 100) / fileSize)));
                    Log.e("ContentValues", "doInBackground: "+Math.abs((int) ((total * 100) / fileSize)) );
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                }

            } catch (Exception e) {
                // A failure is logged and returned as a non-null result, so onPostExecute
                // reports that the download failed.
                e.printStackTrace();
                return e.toString();
            }

            // A null result tells onPostExecute that the download succeeded.
            return null;
        }

        // Executed when background thread finishes...
        @Override
        protected void onPostExecute(String result) {
            // Replaces the file name shown during the download. The dialog stays open until Close
            // is pressed.
            progressDialog.setMessage(result == null ? "Document downloaded " : "Download failed");

        }

    }



}
