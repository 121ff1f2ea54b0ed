package com.bravevel.patie.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.bravevel.patie.adapter.ChatSessionAdapter;
import com.bravevel.patie.model.ChatSessionModel;

import net.velbelix.android.views.ListViewController;

import java.util.List;

/**
 * Rows of the message tab: the chat sessions as ChatSessionAdapter draws them, and last the
 * "addContant" placeholder, a row inviting the user to add a friend (ChatSessionListView opens the
 * add-contact screen when it is tapped).
 */
public class ChatSessionListAdapter extends ChatSessionAdapter {
	private static final String ADD_CONTACT = "addContant";
	private static final int TYPE_SESSION = 0;
	private static final int TYPE_ADD_CONTACT = 1;

	public ChatSessionListAdapter(ListViewController listView, List<ChatSessionModel> model) {
		super(listView, model);
	}

	/** The temporary-session list; its rows are drawn the same way. */
	public ChatSessionListAdapter(ListViewController listView, List<ChatSessionModel> model, String userId, Context context) {
		super(listView, model);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return ADD_CONTACT.equals(getSessionModel(position).getTypeNull()) ? TYPE_ADD_CONTACT : TYPE_SESSION;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_SESSION) {
			return super.getView(position, convertView, parent);
		}
		if (convertView == null) {
			TextView row = new TextView(getActivity());
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getActivity().getResources().getDisplayMetrics());
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			row.setGravity(Gravity.CENTER);
			row.setTextColor(0xFFFFFFFF);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			row.setText("+ 添加好友");
			convertView = row;
		}
		return convertView;
	}
}
