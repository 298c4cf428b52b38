/*
 * A custom "dislike" dialog that lists the reasons carried by a DislikeInfo and hands the chosen
 * one to a listener. The constructor copies the filter words and the personalization prompt.
 * onCreate shows the words' names in a ListView in the same order, so a row position indexes
 * straight into mFilterWords. The overridden layout, list-id and layout-params getters tell the
 * SDK base class which layout to inflate and how wide the dialog is. Both click listeners can be
 * set at any time before a click, because they are read only when a click happens.
 */
package cn.selronor.eyevision.tool.csj;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.selronor.eyevision.R;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

//自定义的不喜欢原因弹窗
public class DislikeDialog extends TTDislikeDialogAbstract {

    private final List<FilterWord> mFilterWords = new ArrayList<>();
    private final PersonalizationPrompt mPersonalizationPrompt;
    private OnDislikeItemClick mOnDislikeItemClick;
    private OnPersonalizationPromptClick mOnPersonalizationPromptClick;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        // A null DislikeInfo or a null word list leaves mFilterWords empty, so the dialog shows an
        // empty list instead of failing.
        if (dislikeInfo != null && dislikeInfo.getFilterWords() != null) {
            mFilterWords.addAll(dislikeInfo.getFilterWords());
        }
        mPersonalizationPrompt = dislikeInfo == null ? null : dislikeInfo.getPersonalizationPrompt();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base sets the content view from getLayoutId().
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        for (FilterWord word : mFilterWords) {
            names.add(word.getName());
        }
        ListView listView = findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnDislikeItemClick != null) {
                    // The position indexes mFilterWords directly; this holds because names was
                    // built from that list in the same order.
                    mOnDislikeItemClick.onItemClick(mFilterWords.get(position));
                }
                // The dialog closes after any row tap, whether or not a listener is set.
                dismiss();
            }
        });
        TextView prompt = findViewById(R.id.tv_personalize_prompt);
        if (mPersonalizationPrompt == null) {
            // With no prompt the view is hidden. Its click listener is still attached, but it
            // cannot be tapped while gone.
            prompt.setVisibility(View.GONE);
        }
        prompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPersonalizationPromptClick != null) {
                    mOnPersonalizationPromptClick.onClick(mPersonalizationPrompt);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_dislike;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // The same list id that onCreate fills is reported to the base class here.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        mOnPersonalizationPromptClick = onPersonalizationPromptClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }
}
