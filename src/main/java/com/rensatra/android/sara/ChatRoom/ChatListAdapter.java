/*
 * Binds a list of ChatMessage objects to a ListView as chat rows, picking one of three row kinds
 * from each message's user type: incoming messages, the user's own messages, and info-log lines.
 * getView inflates a layout only when no recycled row is handed in and keeps its child views in a
 * holder stored as the row's tag, then fills the text, quoted parent message, time, date header,
 * progress bar and file preview from getters on the message. Messages of type POINT go through
 * parseMessage, which turns ##id## tokens into colored @name text using the member list from
 * setMembersList. The same list turns numeric info-log text into "added" sentences. Image
 * attachments load through Glide and are blurred by blur when the message has no file URI.
 */
package com.rensatra.android.sara.ChatRoom;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rensatra.android.sara.ChatRoom.model.ChatMessage;
import com.rensatra.android.sara.ChatRoom.model.MsgType;
import com.rensatra.android.sara.ChatRoom.model.RoomType;
import com.rensatra.android.sara.ChatRoom.model.Status;
import com.rensatra.android.sara.ChatRoom.model.UserType;
import com.rensatra.android.sara.ChatRoom.utils.AndroidUtilities;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.R;
import com.vanniktech.emoji.EmojiTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatListAdapter extends BaseAdapter {

    /**
     * Maps a member display name to the login id sent as the "to" extra when a mention span is
     * clicked; null until setMembersList runs.
     */
    private Map<String, Integer> membersLoginIds;
    /**
     * Maps numeric member ids to display names; parseMessage reads it for ##id## tokens and the
     * info-log branch of getView reads it for the two parsed ids. It stays null until
     * setMembersList is called, and only the info-log branch checks for that.
     */
    private SparseArray<String> membersList;
    /**
     * The caller's list, stored by reference and not copied; getCount, getItem and getView all
     * read it directly, so the caller's later changes appear on the next layout pass.
     */
    private final ArrayList<ChatMessage> chatMessages;
    final Context context;
    /**
     * Fixed for the adapter's life. GROUP selects the incoming-row layout with a sender line and
     * turns on the sender name binding.
     */
    private final RoomType roomType;
    /**
     * Id of the current user, compared with the two ids parsed from an info-log message to decide
     * where "you" replaces a member name.
     */
    private int owner;

    /**
     * Package-private; the room type and owner id given here cannot change later, while the member
     * lookups arrive separately through setMembersList.
     */
    ChatListAdapter(ArrayList<ChatMessage> chatMessages, RoomType roomType, Context context,int owner) {
        this.chatMessages = chatMessages;
        this.context = context;
        this.roomType=roomType;
        this.owner=owner;
    }

    /**
     * Returns a new, smaller, blurred bitmap: the input is first scaled down, then run through the
     * RenderScript intrinsic blur, so the view that shows the result stretches a low-resolution
     * image. Each call creates and destroys its own RenderScript context.
     */
    final Bitmap blur(Context context, Bitmap sentBitmap) {
        final float BITMAP_SCALE = 0.4f;
       final float BLUR_RADIUS = 7.5f;
        // Both sides shrink to 40 percent, rounded: a 1000 by 500 bitmap becomes 400 by 200, so
        // later steps handle about a sixth of the pixels and the blur looks stronger once drawn at
        // full size.
        int width = Math.round(sentBitmap.getWidth() * BITMAP_SCALE);
        int height = Math.round(sentBitmap.getHeight() * BITMAP_SCALE);
        sentBitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false);

        // The output allocation is built from a bitmap with the scaled input's size, so the input
        // and output allocations match cell for cell.
        Bitmap outputBitmap = Bitmap.createBitmap(sentBitmap);

        RenderScript rs = RenderScript.create(context);

        // U8_4 is four unsigned byte channels per pixel, the element the intrinsic blur uses for
        // ARGB_8888 bitmaps.
        Element element = Element.U8_4(rs);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, element);

        Allocation tmpIn = Allocation.createFromBitmap(rs, sentBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        // The intrinsic blur takes radii greater than 0 and up to 25; 7.5 on the 40 percent image
        // covers about 19 pixels of the original.
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        // forEach writes the blurred pixels into tmpOut, and copyTo moves them back into
        // outputBitmap, which is the bitmap returned.
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        // The allocations, the script and the context are each destroyed before returning, so
        // nothing from this call outlives it.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        return outputBitmap;
    }
    private SpannableStringBuilder parseMessage(SpannableStringBuilder textSpan, UserType userType) {
        String messageText = textSpan.toString();
        SpannableStringBuilder msgBuilder = new SpannableStringBuilder();
        // Splitting on single spaces checks each word separately, so a mention next to
        // punctuation, such as "(##12##)", still matches; a run of spaces gives empty tokens that
        // come back as extra spaces.
        final String[] splitCurrentMessage = messageText.split(" ");
        final String regex = "##(.*?)##";

        for (String s : splitCurrentMessage) {
            final Pattern pattern = Pattern.compile(regex);
            final Matcher matcher = pattern.matcher(s);
            // find looks for the first ##...## anywhere in the word; the lazy group stops at the
            // nearest closing marker, so "##1####2##" yields "1" first.
            if (matcher.find()) {
                int memberId;
                try {
                    memberId = Integer.parseInt(matcher.group(1));
                } catch (NumberFormatException e) {
                    // A body that is not an integer, such as "##ab##", is kept as written with its
                    // space, and continue skips the space added at the end of the loop so the word
                    // is not followed by two.
                    msgBuilder.append(s).append(" ");
                    continue;
                }
                // replaceAll swaps every ##...## in the word for "@" plus the name of the first id
                // found. With 12 mapped to X, "##12##" becomes "@X"; an id missing from
                // membersList gives "@null", since SparseArray.get returns null.
                String userText= s.replaceAll(regex, "@"+membersList.get(memberId));
                SpannableStringBuilder mConcatString = new SpannableStringBuilder(userText);

                // Mentions in other people's messages use a fixed blue; the user's own messages
                // use yellow.
                int colorMessage = Color.parseColor("#0455A4");
                if (userType == UserType.SELF) {
                    colorMessage=  Color.YELLOW;
                }
                // The offsets come from the matcher over the original word but are applied to the
                // replaced text. For "(##12##)" the match starts at 1, so gray covers the "@" at
                // index 1 and the color runs from 2 to the end, including the closing parenthesis.
                mConcatString.setSpan(new ForegroundColorSpan(Color.GRAY), matcher.start(), matcher.start() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               mConcatString.setSpan(new ForegroundColorSpan(colorMessage), matcher.start()+1, userText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               msgBuilder.append(mConcatString);

            } else {
                msgBuilder.append(s);
            }
        // Every word, matched or not, gets one trailing space here, so the result always ends with
        // a space when the message is not empty.
        msgBuilder.append(" ");
        }
        return  msgBuilder;
    }

    @Override
    public int getCount() {
        return chatMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return chatMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns: ListView only hands a row back as
        // convertView to rows of the same type, which keeps the holder casts in getView valid.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The UserType ordinal is the view type, so it must stay within 0 to 2 to fit
        // getViewTypeCount.
        return chatMessages.get(position).getUserType().ordinal();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Chooses the branch by the message's user type, creates or reuses the row's views, and then
     * sets every bound field from the message again, because a recycled row still shows the values
     * of whatever message it showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HolderFriendGroupChat holderFriendGroup;
        HolderSelfChat holderSelfChat;
        final ChatMessage chatMessage = chatMessages.get(position);
        // Incoming messages; SELF rows come next, and any other user type is drawn as an info-log
        // line.
        if (chatMessage.getUserType() == UserType.OTHER) {

                // A null convertView means no row of this type is free to reuse, so the layout is
                // inflated and its children looked up once; a recycled row brings its holder back
                // through the tag.
                if (convertView == null) {
                    holderFriendGroup = new HolderFriendGroupChat();
                    // Only the group layout has a sender line, so msgOwner is found only here and
                    // stays null in other rooms; the sender is likewise bound only under the same
                    // GROUP check further down.
                    if (roomType == RoomType.GROUP) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.chat_user_friend_group_item, null, false);
                        holderFriendGroup.msgOwner = (TextView) convertView.findViewById(R.id.textview_owner);
                    } else {
                        convertView = LayoutInflater.from(context).inflate(R.layout.chat_user_friend_item, null, false);
                    }
                    holderFriendGroup.messageTextView = (EmojiTextView) convertView.findViewById(R.id.textview_message);
                    holderFriendGroup.timeTextView = (TextView) convertView.findViewById(R.id.textview_time);
                    holderFriendGroup.parent_message = (EmojiTextView) convertView.findViewById(R.id.parent_message);
                    holderFriendGroup.parent_view = (ViewGroup) convertView.findViewById(R.id.parent_view);
                    holderFriendGroup.parentImage = (ImageView) convertView.findViewById(R.id.parent_image);
                    holderFriendGroup.fileImage = convertView.findViewById(R.id.file);
                    holderFriendGroup.downloadButton = convertView.findViewById(R.id.button_download);
                    holderFriendGroup.fileView= convertView.findViewById(R.id.file_view);
                    holderFriendGroup.filesView= convertView.findViewById(R.id.files_view);
                    holderFriendGroup.fileType= convertView.findViewById(R.id.file_type);
                    holderFriendGroup.circleAvatar = convertView.findViewById(R.id.circle_avtar);
                    holderFriendGroup.fileName= convertView.findViewById(R.id.file_name);
                    holderFriendGroup.dateLogView = convertView.findViewById(R.id.date_log_view);
                    holderFriendGroup.date = convertView.findViewById(R.id.date);
                    holderFriendGroup.parent_name = convertView.findViewById(R.id.parent_name);
                    holderFriendGroup.progressBar=convertView.findViewById(R.id.progressBar);

                    convertView.setTag(holderFriendGroup);
                } else {
                    holderFriendGroup = (HolderFriendGroupChat) convertView.getTag();
                }


                holderFriendGroup.parent_view.setVisibility(chatMessage.getParentContainerVisibilty());
                // A literal "null" string shows as empty text; a real null skips both setText
                // calls, so the name view keeps its current text.
                if (chatMessage.getParent_Sender_Name() != null) {
                    if (!chatMessage.getParent_Sender_Name().equals("null")) {
                        holderFriendGroup.parent_name.setText(chatMessage.getParent_Sender_Name());
                    } else {
                        holderFriendGroup.parent_name.setText("");
                    }
                }
                try {
                    // getParenNameColor is used as a color resource id; when no such resource
                    // exists the exception is caught and the text keeps its current color.
                    holderFriendGroup.parent_name.setTextColor(context.getResources().getColor(chatMessage.getParenNameColor()));
                }
                catch (Resources.NotFoundException e){

                }
                // Quoted text of POINT messages also gets mention parsing, always with
                // UserType.OTHER so its mentions use the blue color; a null parent clears the
                // quote text.
                if (chatMessage.getParent_Message() != null) {
                    SpannableStringBuilder parentBuilder = new SpannableStringBuilder(chatMessage.getParent_Message());
                    if (chatMessage.getMsgType()== MsgType.POINT) {
                        SpannableStringBuilder msgBuilder=parseMessage(parentBuilder,UserType.OTHER);
                        holderFriendGroup.parent_message.setText(msgBuilder);
                    }
                    else {
                        holderFriendGroup.parent_message.setText(parentBuilder);
                    }
                } else {
                    holderFriendGroup.parent_message.setText("");
                }
                SpannableStringBuilder textSpan = new SpannableStringBuilder(chatMessage.getMessageText());
               // Only POINT messages get mention parsing; others show their text as given.
               if (chatMessage.getMsgType()==MsgType.POINT){
                   SpannableStringBuilder msgBuilder=parseMessage(textSpan,UserType.OTHER);
                   holderFriendGroup.messageTextView.setText(msgBuilder.append(""));

               }
               else {
                   holderFriendGroup.messageTextView.setText(textSpan.append(""));

               }

                holderFriendGroup.timeTextView.setText(chatMessage.getMessageTime());
                holderFriendGroup.downloadButton.setVisibility(chatMessage.getDownloadButtonVisibility());
                holderFriendGroup.downloadButton.setText(chatMessage.getFileSize());
            // With a parent image path the thumbnail is shown and loaded; without one it is hidden
            // with GONE so it takes no space.
            if (chatMessage.getParentImagePath() != null) {

                holderFriendGroup.parentImage.setVisibility(View.VISIBLE);

                final HolderFriendGroupChat holder=holderFriendGroup;

                // Glide's into must be called on the main thread, so the load goes through
                // AndroidUtilities.runOnUIThread.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(context).load(chatMessage.getParentImagePath()).into(holder.parentImage);
                    }
                });
            } else {
                holderFriendGroup.parentImage.setVisibility(View.GONE);
            }

                // The file type is matched by substring in this order, and the first hit wins. For
                // example, "application/pdf" gives the pdf badge, "application/vnd.ms-excel" gives
                // xls and "text/plain" gives txt. Each document match shows filesView with a
                // tinted circle, a short label and the file name, and hides the image preview.
                if (chatMessage.getFileType() != null){
                    if (chatMessage.getFileType().contains("pdf")) {
                        holderFriendGroup.fileView.setVisibility(View.GONE);
                        holderFriendGroup.filesView.setVisibility(View.VISIBLE);
                        holderFriendGroup.circleAvatar.setColorFilter(Color.parseColor("#d41c00"));
                        holderFriendGroup.fileType.setText("pdf");
                        holderFriendGroup.fileName.setText(chatMessage.getFileName());
                    } else if (chatMessage.getFileType().contains("excel") || chatMessage.getFileType().contains("spreadsheetml")) {
                        holderFriendGroup.fileView.setVisibility(View.GONE);
                        holderFriendGroup.filesView.setVisibility(View.VISIBLE);
                        holderFriendGroup.circleAvatar.setColorFilter(Color.parseColor("#19754c"));
                        holderFriendGroup.fileType.setText("xls");
                        holderFriendGroup.fileName.setText(chatMessage.getFileName());
                    } else if (chatMessage.getFileType().contains("wordprocessingml") || chatMessage.getFileType().contains("msword")) {
                        holderFriendGroup.fileView.setVisibility(View.GONE);
                        holderFriendGroup.filesView.setVisibility(View.VISIBLE);
                        holderFriendGroup.circleAvatar.setColorFilter(Color.parseColor("#2a5699"));
                        holderFriendGroup.fileType.setText("word");
                        holderFriendGroup.fileName.setText(chatMessage.getFileName());
                    } else if (chatMessage.getFileType().contains("presentationml") || chatMessage.getFileType().contains("powerpoint")) {
                        holderFriendGroup.fileView.setVisibility(View.GONE);
                        holderFriendGroup.filesView.setVisibility(View.VISIBLE);
                        holderFriendGroup.circleAvatar.setColorFilter(Color.parseColor("#d14424"));
                        holderFriendGroup.fileType.setText("ppt");
                        holderFriendGroup.fileName.setText(chatMessage.getFileName());
                    } else if (chatMessage.getFileType().contains("text")) {
                        holderFriendGroup.fileView.setVisibility(View.GONE);
                        holderFriendGroup.filesView.setVisibility(View.VISIBLE);
                        holderFriendGroup.circleAvatar.setColorFilter(Color.parseColor("#666666"));
                        holderFriendGroup.fileType.setText("txt");
                        holderFriendGroup.fileName.setText(chatMessage.getFileName());
                    } else if (chatMessage.getFileType().contains("image")) {
                        final HolderFriendGroupChat holder=holderFriendGroup;
                        holderFriendGroup.fileView.setVisibility(View.VISIBLE);
                        holderFriendGroup.filesView.setVisibility(View.GONE);

                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(context)
                                        .load(chatMessage.getFile_path())
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                                // Returning false leaves the failure to Glide's
                                                // default handling on the target.
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                 AndroidUtilities.runOnUIThread(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         try {
                                                             // Only messages without a local file URI are
                                                             // blurred. A drawable that is not a BitmapDrawable
                                                             // throws ClassCastException, which is caught, and
                                                             // the image stays unblurred.
                                                             if (chatMessage.getFile_URI() == null) {
                                                                 Bitmap bitmap=((BitmapDrawable) holder.fileImage.getDrawable()).getBitmap();
                                                                 holder.fileImage.setImageBitmap(blur(context,bitmap));
                                                             }
                                                         } catch (Exception e) {
                                                             e.printStackTrace();
                                                         }
                                                     }
                                                 });
                                                return false;
                                            }
                                        })
                                        .into(holder.fileImage);
                            }
                        });


                    } else {
                        // Any other non-null type gets a gray "?" badge with the file name.
                        holderFriendGroup.fileView.setVisibility(View.GONE);
                        holderFriendGroup.filesView.setVisibility(View.VISIBLE);
                        holderFriendGroup.circleAvatar.setColorFilter(Color.parseColor("#666666"));
                        holderFriendGroup.fileType.setText("?");
                        holderFriendGroup.fileName.setText(chatMessage.getFileName());

                    }

                }else {
                    // No file type means no attachment, so both the document badge and the image
                    // preview are hidden.
                    holderFriendGroup.filesView.setVisibility(View.GONE);
                    holderFriendGroup.fileView.setVisibility(View.GONE);

                }

            // Date header visibility and progress visibility come straight from the message, so
            // whatever decides to show them is set on the ChatMessage before this adapter binds
            // it.
            holderFriendGroup.dateLogView.setVisibility(chatMessage.getDateLogVisibilty());
            holderFriendGroup.date.setText(chatMessage.getDate());
            holderFriendGroup.progressBar.setVisibility(chatMessage.getProgressVisibilty());
            if (roomType==RoomType.GROUP){
                holderFriendGroup.msgOwner.setText(chatMessage.getMsgOwner());
                // getColorFilter is used as a color resource id; unlike the parent name color, a
                // missing resource here is not caught.
                holderFriendGroup.msgOwner.setTextColor(context.getResources().getColor(chatMessage.getColorFilter()));

            }
        }
        else if (chatMessage.getUserType() == UserType.SELF) {

                // Own rows have a single layout whatever the room type, so there is no sender line
                // and the holder has no msgOwner.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_user_self_item, null, false);
                    holderSelfChat = new HolderSelfChat();
                    holderSelfChat.messageTextView = (EmojiTextView) convertView.findViewById(R.id.textview_message);
                    holderSelfChat.timeTextView = (TextView) convertView.findViewById(R.id.textview_time);
                    holderSelfChat.messageStatus = (ImageView) convertView.findViewById(R.id.user_reply_status);
                    holderSelfChat.parent_message = (EmojiTextView) convertView.findViewById(R.id.parent_message);
                    holderSelfChat.parent_view = (ViewGroup) convertView.findViewById(R.id.parent_view);
                    holderSelfChat.parentImage = (ImageView) convertView.findViewById(R.id.parent_image);
                    holderSelfChat.dateLogView = (LinearLayout) convertView.findViewById(R.id.date_log_view);
                    holderSelfChat.date = (TextViewRegularSophiaFont) convertView.findViewById(R.id.date);
                    holderSelfChat.parent_name = (TextViewRegularSophiaFont) convertView.findViewById(R.id.parent_name);
                    holderSelfChat.fileImage= convertView.findViewById(R.id.file);
                    holderSelfChat.downloadButton = convertView.findViewById(R.id.button_download);
                    holderSelfChat.fileView= convertView.findViewById(R.id.file_view);
                    holderSelfChat.filesView= convertView.findViewById(R.id.files_view);
                    holderSelfChat.fileType= convertView.findViewById(R.id.file_type);
                    holderSelfChat.circleAvatar = convertView.findViewById(R.id.circle_avtar);
                    holderSelfChat.fileName= convertView.findViewById(R.id.file_name);
                    holderSelfChat.progressBar=convertView.findViewById(R.id.progressBar);

                    convertView.setTag(holderSelfChat);

                } else {
                    holderSelfChat = (HolderSelfChat) convertView.getTag();
                }
                holderSelfChat.parent_view.setVisibility(chatMessage.getParentContainerVisibilty());
                // Here the parent image visibility comes from the message getter instead of from
                // whether a path exists.
                holderSelfChat.parentImage.setVisibility(chatMessage.getParentImageVisibility());

                // Unlike the incoming branch, the name is set as is, with no check for null or the
                // string "null".
                holderSelfChat.parent_name.setText(chatMessage.getParent_Sender_Name());

                if (chatMessage.getParent_Message() != null) {
                    SpannableStringBuilder parentBuilder = new SpannableStringBuilder(chatMessage.getParent_Message());
                    if (chatMessage.getMsgType()== MsgType.POINT) {
                        // The quote uses UserType.OTHER, so mentions inside it are blue, while the
                        // message body below uses SELF and shows its mentions in yellow.
                        SpannableStringBuilder msgBuilder=parseMessage(parentBuilder,UserType.OTHER);
                        holderSelfChat.parent_message.setText(msgBuilder);
                    }
                    else {
                        holderSelfChat.parent_message.setText(parentBuilder);
                    }
                } else {
                    holderSelfChat.parent_message.setText("");

                }

                SpannableStringBuilder textSpan = new SpannableStringBuilder(chatMessage.getMessageText());
                if (chatMessage.getMsgType()==MsgType.POINT){
                    SpannableStringBuilder msgBuilder=parseMessage(textSpan,UserType.SELF);
                    holderSelfChat.messageTextView.setText(msgBuilder.append(""));
                }
                else {
                    holderSelfChat.messageTextView.setText(textSpan.append(""));
                }
                holderSelfChat.timeTextView.setText(chatMessage.getMessageTime());

                holderSelfChat.dateLogView.setVisibility(chatMessage.getDateLogVisibilty());
                holderSelfChat.date.setText(chatMessage.getDate());
                // getButtonDrawable is a drawable resource id for the left side of the button; 0
                // places no drawable there.
                holderSelfChat.downloadButton.setCompoundDrawablesWithIntrinsicBounds(chatMessage.getButtonDrawable(),0,0,0);
                holderSelfChat.downloadButton.setVisibility(chatMessage.getDownloadButtonVisibility());
                holderSelfChat.downloadButton.setText(chatMessage.getFileSize());

                final HolderSelfChat selfChat=holderSelfChat;
                // The parent image load runs on every bind whatever the path, while its visibility
                // was already set above.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(context).load(chatMessage.getParentImagePath()).into(selfChat.parentImage);
                    }
                });


                // The same type ladder as for incoming rows, except that the image test below
                // takes more type names.
                if (chatMessage.getFileType() != null){
                    if (chatMessage.getFileType().contains("pdf")) {
                        holderSelfChat.fileView.setVisibility(View.GONE);
                        holderSelfChat.filesView.setVisibility(View.VISIBLE);
                        holderSelfChat.circleAvatar.setColorFilter(Color.parseColor("#d41c00"));
                        holderSelfChat.fileType.setText("pdf");
                        holderSelfChat.fileName.setText(chatMessage.getFileName());
                    } else if (chatMessage.getFileType().contains("excel") || chatMessage.getFileType().contains("spreadsheetml")) {
                        holderSelfChat.fileView.setVisibility(View.GONE);
                        holderSelfChat.filesView.setVisibility(View.VISIBLE);
                        holderSelfChat.circleAvatar.setColorFilter(Color.parseColor("#19754c"));
                        holderSelfChat.fileType.setText("xls");
                        holderSelfChat.fileName.setText(chatMessage.getFileName());
                    } else if (chatMessage.getFileType().contains("wordprocessingml") || chatMessage.getFileType().contains("msword")) {
                        holderSelfChat.fileView.setVisibility(View.GONE);
                        holderSelfChat.filesView.setVisibility(View.VISIBLE);
                        holderSelfChat.circleAvatar.setColorFilter(Color.parseColor("#2a5699"));
                        holderSelfChat.fileType.setText("word");
                        holderSelfChat.fileName.setText(chatMessage.getFileName());
                    } else if (chatMessage.getFileType().contains("presentationml") || chatMessage.getFileType().contains("powerpoint")) {
                        holderSelfChat.fileView.setVisibility(View.GONE);
                        holderSelfChat.filesView.setVisibility(View.VISIBLE);
                        holderSelfChat.circleAvatar.setColorFilter(Color.parseColor("#d14424"));
                        holderSelfChat.fileType.setText("ppt");
                        holderSelfChat.fileName.setText(chatMessage.getFileName());
                    } else if (chatMessage.getFileType().contains("text")) {
                        holderSelfChat.fileView.setVisibility(View.GONE);
                        holderSelfChat.filesView.setVisibility(View.VISIBLE);
                        holderSelfChat.circleAvatar.setColorFilter(Color.parseColor("#666666"));
                        holderSelfChat.fileType.setText("txt");
                        holderSelfChat.fileName.setText(chatMessage.getFileName());
                    }else if (chatMessage.getFileType().contains("image")
                            || chatMessage.getFileType().contains("jpg")
                            || chatMessage.getFileType().contains("jpeg")
                            || chatMessage.getFileType().contains("png")) {
                        holderSelfChat.fileView.setVisibility(View.VISIBLE);
                        holderSelfChat.filesView.setVisibility(View.GONE);
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(context)
                                        .load(chatMessage.getFile_path())
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                AndroidUtilities.runOnUIThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // Same rule as in incoming rows: blur only when the
                                                            // message has no file URI, and a non-bitmap drawable
                                                            // is caught and left as loaded.
                                                            if (chatMessage.getFile_URI() == null) {
                                                                Bitmap bitmap=((BitmapDrawable) selfChat.fileImage.getDrawable()).getBitmap();
                                                                selfChat.fileImage.setImageBitmap(blur(context,bitmap));
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });

                                                return false;
                                            }
                                        })
                                        .into(holderSelfChat.fileImage);
                            }
                        });


                    } else {
                        holderSelfChat.fileView.setVisibility(View.GONE);
                        holderSelfChat.filesView.setVisibility(View.VISIBLE);
                        holderSelfChat.circleAvatar.setColorFilter(Color.parseColor("#666666"));
                        holderSelfChat.fileType.setText("?");
                        holderSelfChat.fileName.setText(chatMessage.getFileName());

                    }

                }else {
                    holderSelfChat.filesView.setVisibility(View.GONE);
                    holderSelfChat.fileView.setVisibility(View.GONE);

                }

                // Applied after the type ladder, so getFileVisibilty can still hide a preview that
                // the image branch made visible.
                holderSelfChat.fileImage.setVisibility(chatMessage.getFileVisibilty());
                holderSelfChat.dateLogView.setVisibility(chatMessage.getDateLogVisibilty());
                holderSelfChat.date.setText(chatMessage.getDate());
                holderSelfChat.progressBar.setVisibility(chatMessage.getProgressVisibilty());


                // DELIVERED, SENT, SEEN and PENDING each map to their own icon; any other status
                // leaves whatever icon this row showed before.
                if (chatMessage.getMessageStatus() == Status.DELIVERED) {
                    holderSelfChat.messageStatus
                            .setImageDrawable(context.getResources().getDrawable
                                    (R.drawable.message_got_receipt_from_target));
                } else if (chatMessage.getMessageStatus() == Status.SENT) {
                    holderSelfChat.messageStatus
                            .setImageDrawable(context.getResources().getDrawable
                                    (R.drawable.message_got_receipt_from_server));
                } else if (chatMessage.getMessageStatus() == Status.SEEN) {
                    holderSelfChat.messageStatus
                            .setImageDrawable(context.getResources().getDrawable
                                    (R.drawable.message_got_read_receipt_from_target));
                } else if (chatMessage.getMessageStatus() == Status.PENDING) {
                    holderSelfChat.messageStatus
                            .setImageDrawable(context.getResources().getDrawable
                                    (R.drawable.ic_history_black_24dp));
                }

        }else {
            // Info-log rows have no holder: the empty-string tag is set only on inflation, and
            // box_log is looked up on every bind.
            if (convertView == null) {
                convertView =LayoutInflater.from(context).inflate(R.layout.chat_info_log, null, false);
                convertView.setTag("");
            }

            final TextViewRegularSophiaFont infoLog = convertView.findViewById(R.id.box_log);
            // Names can only be resolved after setMembersList has run; before that a fixed literal
            // text is shown.
            if (membersList!=null)
            {
                try {
                    int from ;
                    int to ;
                    // Every non-digit run becomes a space, and the first two numbers are taken as
                    // adder and added ids. For example, "12 added 34" gives from=12 and to=34.
                    // Text with fewer than two numbers throws inside the try and shows the raw
                    // message text.
                    String text=chatMessage.getMessageText().replaceAll("[^0-9]+", " ").trim();
                    List<String> ListIds = Arrays.asList(text.split(" "));
                    if (ListIds.size()>0)
                    {
                        from= Integer.parseInt(ListIds.get(0));
                        to= Integer.parseInt(ListIds.get(1));
                        // With owner 12: "12 added 34" shows "you added" and the name for 34, "34
                        // added 12" shows the name for 34 followed by " added you", "12 added 12"
                        // shows "you added you", and "34 added 56" names both members.
                        if (owner == from) {

                            if (owner == to) {
                                infoLog.setText("you added you");
                            } else {
                                infoLog.setText("you added " + membersList.get(to));
                            }

                        } else if (owner == to) {

                            infoLog.setText(membersList.get(from) + " added you");

                        } else {
                            infoLog.setText(membersList.get(from) + " added " + membersList.get(to));

                        }

                    }
                }
                catch (Exception e)
                {
                    // Any parse failure, such as a missing second number or a number too large for
                    // int, falls back to the raw message text.
                    e.printStackTrace();
                    infoLog.setText(chatMessage.getMessageText());
                }

            }
            else {
                infoLog.setText("!@#$%^&*()");
             }


        }

        return convertView;
    }

    /**
     * Replaces both lookups together. Rows already on screen keep their text until getView binds
     * them again, and membersLoginIds must be set before any mention span is clicked.
     */
    public void setMembersList(SparseArray<String> membersList,Map<String, Integer> membersLoginIds) {
        this.membersList=membersList;
        this.membersLoginIds=membersLoginIds;
    }
    public class LoremIpsumSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            //Should cast to TextView to getSpanned
            TextView tv = (TextView) widget;

            //Should use start of clicked span instead of getSelectionStart()
            Spanned s = (Spanned) tv.getText();
            int start = s.getSpanStart(this);
            int end = s.getSpanEnd(this);

            //Increased start by 1 as i need to skip @ character
            String theWord = String.valueOf(s.subSequence(start+1, end));

            Log.d("ContentValues", "onClick [" + theWord + "]");

            // A name that is missing from the map, or mapped to zero or a negative id, shows a
            // short toast instead of opening a chat.
            Integer to = membersLoginIds.get(theWord);
            if (to != null && to>0)
            {
                // to+"" turns the Integer into a String, so the receiving activity reads "to" as a
                // string extra, while pendingMessage goes as the int 1.
                context.startActivity(new Intent(context, MainActivity.class)
                        .putExtra("title", theWord)
                        .putExtra("to", to+"")
                        .putExtra("pendingMessage", 1)
                        .putExtra("thumbnail", "")
                        .setAction("group"));
            } else {
                Toast.makeText(context, "User not found...", Toast.LENGTH_SHORT).show();

            }

        }
    }

    /**
     * Caches the child views of an incoming row, so findViewById runs only when the row is
     * inflated. Both incoming layouts share this holder, and msgOwner is set only for the group
     * layout.
     */
    class HolderFriendGroupChat {
        private EmojiTextView messageTextView;
        private EmojiTextView parent_message;
        private TextView timeTextView;
        private TextView msgOwner;
        private TextViewRegularSophiaFont date;
        private ViewGroup parent_view;

        ImageView fileImage;
        ImageView parentImage;

        LinearLayout dateLogView;
        TextViewRegularSophiaFont parent_name;
        RelativeLayout fileView;
        RelativeLayout filesView;
        TextViewRegularSophiaFont downloadButton;
        CircleImageView circleAvatar;
        TextViewRegularSophiaFont fileName;
        TextViewRegularSophiaFont fileType;
        ProgressBar progressBar;
    }


    /**
     * Caches the child views of an own-message row, including messageStatus for the receipt icon;
     * this layout has no sender name line.
     */
    class HolderSelfChat {
        private EmojiTextView messageTextView;
        private TextView timeTextView;
        private EmojiTextView parent_message;

        private ImageView messageStatus;

        private ViewGroup parent_view;
        LinearLayout dateLogView;
        private TextViewRegularSophiaFont date;
        TextViewRegularSophiaFont parent_name;
        ImageView fileImage;
        ImageView parentImage;
        RelativeLayout fileView;
        RelativeLayout filesView;
        TextViewRegularSophiaFont downloadButton;
        CircleImageView circleAvatar;
        TextViewRegularSophiaFont fileName;
        TextViewRegularSophiaFont fileType;
        ProgressBar progressBar;

    }

}
