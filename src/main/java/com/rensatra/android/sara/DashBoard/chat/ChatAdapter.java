package com.rensatra.android.sara.DashBoard.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.ChatRoom.model.MsgType;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.Email.fragment.MyListItem;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;
import com.vanniktech.emoji.EmojiTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds chat rows. Rows are always read from the static activeChatList, which ChatFilter swaps for
 * filtered results.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {
    private List<Chat> temp_chatlist;
    /**
     * Static, so creating another adapter resets the list every instance displays.
     */
    static List<Chat> activeChatList;
    private Context context;
    private Database database;

    ChatAdapter(Context context, List<Chat> temp_chatlist) {
        this.temp_chatlist = temp_chatlist;
        ChatAdapter.activeChatList = temp_chatlist;
        this.context = context;
        this.database = MyApplication.getmDatabase();
    }

    /**
     * Each call returns a new filter over the unfiltered list given to the constructor.
     */
    public Filter getFilter() {
        return new ChatFilter(this, temp_chatlist);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_column, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Chat obj = activeChatList.get(position);
        Spannable ss =null ;
        if (obj.getGroup()) {
            Glide.with(context)
                    .load(obj.getImage_url())
                    .apply(new RequestOptions().signature(new ObjectKey(obj.getAvatarVersion())).placeholder(R.drawable.icon_group_represent))
                    .into(holder.avatar);
            // POINT messages may contain ##id## mention tokens, which are turned into coloured
            // @names.
            if(obj.getMsgType() == MsgType.POINT) {
                Editable parsedText = parseMessage(obj.getSubtitle());
              ss = new SpannableString(obj.getSenderName()+": "+parsedText);
                StyleSpan boldFont = new StyleSpan(Typeface.BOLD_ITALIC);
                // The style spans the name plus the colon. For "Ann: hi" that is indices 0 to 4,
                // which is "Ann:".
                ss.setSpan(boldFont, 0, obj.getSenderName().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else if(obj.getMsgType() == MsgType.LOG){

                // LOG rows show only the sender and a fixed suffix, never the subtitle.
                ss = new SpannableString(obj.getSenderName()+" added...");
            }
            else {
                ss = new SpannableString(obj.getSenderName() + ": " + obj.getSubtitle());
                StyleSpan fontItalic = new StyleSpan(Typeface.BOLD_ITALIC);
                ss.setSpan(fontItalic, 0, obj.getSenderName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            Glide.with(context)
                    .load(obj.getImage_url())
                    .apply(new RequestOptions().signature(new ObjectKey(obj.getAvatarVersion())).placeholder(R.drawable.profile_dummy))
                    .into(holder.avatar);

            // Direct chats with no sender name show the subtitle unstyled.
            if (obj.getSenderName() == null )
                ss = new SpannableString(obj.getSubtitle());
            else {
                ss = new SpannableString(obj.getSenderName() + ": " + obj.getSubtitle());
                StyleSpan fontItalic = new StyleSpan(Typeface.BOLD_ITALIC);
                ss.setSpan(fontItalic, 0, obj.getSenderName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        String message1 = null;
        if(obj.getFileType() != null) {
            // The type is matched by substring and the first branch that matches wins, so
            // "image/png" shows "Photo".
            if(obj.getFileType().contains("image") || obj.getFileType().contains("jpg") ||  obj.getFileType().contains("jpeg") ||  obj.getFileType().contains("png")  ) {
                holder.message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_camera, 0, 0, 0);
                message1 = "Photo";}
            else if(obj.getFileType().contains("pdf")) {
                holder.message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_camera, 0, 0, 0);
                message1 = "pdf";}
            else if(obj.getFileType().contains("excel") || obj.getFileType().contains("spreadsheetml") ||  obj.getFileType().contains("wordprocessingml") ||  obj.getFileType().contains("msword") ||  obj.getFileType().contains("presentationml") ||  obj.getFileType().contains("powerpoint") ){
                holder.message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_camera, 0, 0, 0);
                message1 = "Document";}
            else if(obj.getFileType().contains("text")) {
                holder.message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_camera, 0, 0, 0);
                message1 = "text";}
            else {
                holder.message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_camera, 0, 0, 0);
                message1 = "Unknown";}
        }
        else{
            // The drawable is cleared because holders are recycled and may still carry the icon
            // from an earlier row.
            holder.message.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0,0);
        }
        try {
            // The file label replaces the text only when the subtitle is blank and a file type is
            // set.
            if(obj.getSubtitle().trim().length() == 0 && obj.getFileType() != null){

                holder.message.setText(message1); ;
            }
            else
                holder.message.setText(ss);
            holder.title.setText(obj.getTitle());

            // Stored times are read as UTC. The display formats below carry no time zone, so they
            // use the device's zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            Date date = sdf.parse(obj.getTime());
            //setting the date format

            if (new Date().getYear() == date.getYear()) {

                String dateFormat = "EEE MMM dd yyyy";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                String message = simpleDateFormat.format(date);

                // A non-zero result shows the date without the time; zero shows only the time.
                int isToday = MyListItem.isToday(message);
                if (isToday != 0) {
                    //setting the date format without time

                    String dateFormatt = "EEE MMM dd";
                    SimpleDateFormat simpleDateFormatt = new SimpleDateFormat(dateFormatt);
                    String messagee = simpleDateFormatt.format(date);
                    holder.date.setText(messagee);
                } else {
                    //setting the date format with time

                    String dateFormatb = "h:mm a";
                    SimpleDateFormat simpleDateFormatb = new SimpleDateFormat(dateFormatb);
                    String messageb = simpleDateFormatb.format(date);
                    holder.date.setText(messageb);

                }
            } else {

                // Times from another calendar year show as dd/MM/yyyy.
                DateFormat dateFormatC = new SimpleDateFormat("dd/MM/yyyy");
                String dateFormattedC = dateFormatC.format(date);

                holder.date.setText(dateFormattedC);
            }
            // INVISIBLE keeps the counter's space in the layout when there is nothing to show.
            if(obj.getMsg_counter()>0) {
                holder.counter.setText(String.valueOf(obj.getMsg_counter()));
                holder.counter.setVisibility(View.VISIBLE);
            }else{
                holder.counter.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return activeChatList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        EmojiTextView title,message;
        CircleImageView avatar;
        TextViewRegularSophiaFont date,counter;
        MyViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avtar);
            title = view.findViewById(R.id.title);
            message = view.findViewById(R.id.msg);
            date = view.findViewById(R.id.date);
            counter = view.findViewById(R.id.counter);
        }
    }
    public Editable parseMessage(String msg){
        Editable fullSpannable = new SpannableStringBuilder();

        for(String token : msg.split(" ")){
            Matcher m = Pattern.compile("##(.*?)##").matcher(token);
            if(m.find() && m.group(1).matches("\\d{1,9}")){
                int employeeID = Integer.parseInt(m.group(1));
                String replacedStr = token.replaceAll("##(.*?)##","@"+database.getFirstName(employeeID));
                SpannableStringBuilder strBuilder = new SpannableStringBuilder(replacedStr);
                // m.start() is measured in the original token. The text before "##" is unchanged
                // by the replacement, so the same index marks the '@'. The '@' is grey, and the
                // blue runs to the end of the token.
                strBuilder.setSpan(new ForegroundColorSpan(Color.GRAY), m.start(), m.start()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                strBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0455A4")), m.start()+1, replacedStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fullSpannable.append(strBuilder).append(" ");
            }
            else{
                fullSpannable.append(token).append(" ");
            }
        }

        return fullSpannable;
    }
}
