/*
 * Shows the history of created codes in a RecyclerView that mixes header rows and code rows, with
 * the row kind taken from each item's data type. Each code row is labelled in two steps:
 * classifyType maps the symbology and content markers to a three-digit key, then bindContent picks
 * the icon, label and trimmed display text for that key. Tapping a row opens CreateResultActivity
 * with the stored type and content. A long press asks for confirmation, then deletes the record,
 * drops it from the list and toggles the list against the empty image. The host fragment supplies
 * the activity and resources, so it must stay attached while rows are used.
 */
package com.zenlatia.can.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.act.CreateResultActivity;
import com.zenlatia.can.bean.CreateHistory;
import com.zenlatia.can.fragment.ConfirmDialogFragment;
import com.zenlatia.can.utils.EventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lists created-code history with two row kinds. dataType TYPE_DATA is a code entry. Any other
 * value is a header row whose content text is shown unchanged.
 */
public class CreateHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies the activity for intents and dialogs and the resources for row labels.
     */
    private Fragment fragment;
    /**
     * Owned by the adapter: setItems copies into it, and getItems exposes this same list. Edits
     * made through getItems appear only after a notify call.
     */
    private List<CreateHistory> items;
    private RecyclerView recyclerView;
    /**
     * Its visibility is toggled against recyclerView after each confirmed delete.
     */
    private ImageView emptyImage;

    public List<CreateHistory> getItems() {
        return items;
    }

    /**
     * Clears and then copies, so passing the list returned by getItems empties it before the copy
     * and leaves no rows. The full notify rebinds every row.
     */
    public void setItems(List<CreateHistory> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public CreateHistoryAdapter(Fragment fragment, RecyclerView rc, ImageView emptyImage) {
        this.fragment = fragment;
        this.items = new ArrayList<>();
        this.recyclerView = rc;
        this.emptyImage = emptyImage;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The data type is used directly as the view type, so onCreateViewHolder receives the same
        // value.
        return items.get(position).getDataType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // TYPE_DATA maps to CreateCodeViewHolder and anything else to CreateTimeViewHolder. This
        // must match onCreateViewHolder, or the cast throws ClassCastException.
        if(getItemViewType(position) == CreateHistory.TYPE_DATA){
            ((CreateHistoryAdapter.CreateCodeViewHolder)holder).bind(items.get(position));
        }else{
            ((CreateHistoryAdapter.CreateTimeViewHolder)holder).bind(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only TYPE_DATA gets the code layout; every other value, header or unknown, gets the time
        // layout.
        if(viewType == CreateHistory.TYPE_DATA){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_layout, parent, false);
            return new CreateHistoryAdapter.CreateCodeViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_time_layout, parent, false);
            return new CreateHistoryAdapter.CreateTimeViewHolder(view);
        }
    }

    class CreateTimeViewHolder extends RecyclerView.ViewHolder{
        private TextView timeView;
        public CreateTimeViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tvTime);
        }

        /**
         * The header shows the stored content string as is, with no date formatting.
         */
        public void bind(CreateHistory h){
            timeView.setText(h.getContent());
        }
    }

    class CreateCodeViewHolder extends RecyclerView.ViewHolder{
        private TextView contentView;
        private TextView typeView;
        private ImageView typeIcon;
        private LinearLayout wrapLayout;


        public CreateCodeViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tvCodeContent);
            typeView = itemView.findViewById(R.id.tvCodeType);
            typeIcon = itemView.findViewById(R.id.ivType);
            wrapLayout = itemView.findViewById(R.id.linWrap);
            // Listeners are attached once per holder and read the item from the view tag when
            // fired. A recycled holder therefore acts on whatever bind last stored there.
            wrapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CreateHistory history = (CreateHistory) v.getTag();
                    Intent intent = new Intent(fragment.getActivity(), CreateResultActivity.class);

                    Bundle bundle = new Bundle();
                    // All three extras are strings: the stored create type, the raw content, and
                    // isNew set to "1".
                    bundle.putString("type", history.getCreateType());
                    bundle.putString("content", history.getContent());
                    bundle.putString("isNew","1");
                    intent.putExtras(bundle);

                    Objects.requireNonNull(fragment.getActivity()).startActivity(intent);

                    EventTracker.trackCheckCreateHistory(fragment.getActivity());
                }
            });

            wrapLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final CreateHistory history = (CreateHistory) v.getTag();
                    confirmDelete(history);
                    // Returning true consumes the long press, so the click listener does not also
                    // open the result screen.
                    return true;
                }
            });
        }

        void confirmDelete(CreateHistory history) {
            ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
            confirmDialogFragment.showDialog(fragment.getActivity().getString(R.string.str_tip),
                    fragment.getActivity().getString(R.string.str_delete_content), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The stored record is deleted first. The same object is then removed
                            // from items by equals, and every row rebinds.
                            history.delete();
                            CreateHistoryAdapter.this.items.remove(history);
                            CreateHistoryAdapter.this.notifyDataSetChanged();
                            if (items.size() == 1) {
                                recyclerView.setVisibility(View.GONE);
                                emptyImage.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyImage.setVisibility(View.GONE);
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        // Cancel leaves both the record and the list untouched.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, fragment.getFragmentManager());
        }

        /**
         * typeKey is one of the eight codes classifyType returns, so every bound row matches a case.
         */
        void bindContent(String typeKey, String content) {
            switch (typeKey) {
                case "002":
                    typeIcon.setImageResource(R.drawable.text);
                    typeView.setText(fragment.getResources().getString(R.string.tv_text));
                    contentView.setText(content);
                    break;

                case "004":
                    typeIcon.setImageResource(R.drawable.phone);
                    typeView.setText(fragment.getResources().getString(R.string.tv_phone));
                    // Shows the text after the first colon, so "tel:5551234" becomes "5551234".
                    // With no colon, indexOf is -1, so the whole string is shown.
                    contentView.setText(content.substring(content.indexOf(":") + 1));
                    break;

                case "005":
                    typeIcon.setImageResource(R.drawable.sms);
                    typeView.setText(fragment.getResources().getString(R.string.tv_sms));
                    contentView.setText(content.substring(content.indexOf(":") + 1));
                    break;

                case "006": {
                    typeView.setText(fragment.getResources().getString(R.string.tv_card));
                    typeIcon.setImageResource(R.drawable.contact);
                    // Cuts after the first colon and then strips every trailing semicolon, so
                    // "MECARD:N:Lee;TEL:1;;" shows "N:Lee;TEL:1".
                    String contentTrue = content.substring(content.indexOf(":") + 1);
                    while (contentTrue.endsWith(";")) {
                        contentTrue = contentTrue.substring(0, contentTrue.length() - 1);
                    }
                    contentView.setText(contentTrue);
                }

                break;

                case "007":
                    typeIcon.setImageResource(R.drawable.ibsn);
                    typeView.setText(fragment.getResources().getString(R.string.tv_line));
                    contentView.setText(content);
                    break;

                case "003":
                    typeIcon.setImageResource(R.drawable.email);
                    contentView.setText(content.substring(content.indexOf(":") + 1));
                    typeView.setText(fragment.getResources().getString(R.string.tv_email));
                    break;

                case "001":
                    typeIcon.setImageResource(R.drawable.link);
                    typeView.setText(fragment.getResources().getString(R.string.tv_link));
                    if (content.contains("URLTO:")) {
                        contentView.setText(content.substring(content.indexOf(":") + 1));
                    } else {
                        contentView.setText(content);
                    }
                    break;

                case "008": {
                    typeIcon.setImageResource(R.drawable.wifi);
                    typeView.setText(fragment.getResources().getString(R.string.tv_wifi));
                    // Wi-Fi content keeps its trailing semicolons, so "WIFI:S:home;;" shows
                    // "S:home;;".
                    contentView.setText(content.substring(content.indexOf(":") + 1));
                }

                break;
            }
        }


        /**
         * Only 2D symbologies are inspected. Markers are checked in this order and the first match
         * wins; a link must start with "URLTO:" or "http", so a message that mentions one is 005. A
         * 2D code with no marker is 002. Every other symbology is 007. Matching is case-sensitive,
         * and a null type throws.
         */
        public String classifyType(String type, String content){
            // Example: QR_CODE with "SMSTO:555:call tel:555" returns 004, because tel: is tested
            // before SMSTO:. A symbology outside the five listed returns 007 whatever the content.
            String result = "002";

            // Content is read only inside this branch, so a null content throws only for the five
            // 2D symbologies.
            if (type.equals("QR_CODE") || type.equals("Data Matrix") || type.equals("Aztec") || type.equals("PDF 417") || type.equals("MaxiCode")) {
                if (content.startsWith("URLTO:") || content.startsWith("http")) {
                    result = "001";
                } else if (content.contains("mailto:")) {
                    result = "003";
                } else if (content.contains("tel:")) {
                    result = "004";
                } else if (content.contains("MECARD:")) {
                    result = "006";
                } else if (content.contains("SMSTO:")) {
                    result = "005";
                } else if (content.contains("WIFI:")) {
                    result = "008";
                }
            } else {
                result = "007";
            }

            return result;
        }

        public void bind(CreateHistory h){
            // Stores the item on wrapLayout, whose click and long-press listeners read it back
            // when fired.
            bindContent(classifyType(h.getType(), h.getContent()), h.getContent());
            wrapLayout.setTag(h);
        }
    }
}
