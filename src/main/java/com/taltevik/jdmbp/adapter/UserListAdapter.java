/*
 * Shows a list of User objects as rows, each with the user's pin and a delete icon. Clicks are
 * reported to the handler given at construction: a tap on a name sends code 1, and a confirmed
 * delete sends code 2, each with the row position. The reporting is done by small listener classes
 * that hold this adapter. The adapter only reads the list and never removes entries itself.
 */
package com.taltevik.jdmbp.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevik.jdmbp.component.MessageDialog;
import com.taltevik.jdmbp.domain.User;
import com.taltevik.jdmbp.util.ViewHolder;
import com.taltevik.mobileplugin.R;

import java.util.List;

/**
 * 用户列表adapter
 */
public class UserListAdapter extends BaseAdapter {

	Context context;
	Handler handler;

	/**
	 * Reassigned on every getView call, so it refers only to the row bound most recently.
	 */
	private ViewHolder holder;

	/**
	 * A raw list whose items are cast to User when read. A null list gives a count of 0.
	 */
	private List users;

	private int layoutId;

	public UserListAdapter(Context context, int layoutId, List users,
			Handler handler) {
		super();
		this.context = context;
		this.layoutId = layoutId;
		this.users = users;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list. Otherwise the position must be in range, or List.get
		// throws.
		return users == null ? null : (User) users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when earlier entries are removed.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A recycled view reuses the holder stored in its tag. A new view inflates layoutId
		// without a parent and caches the name text and delete image, each in a one-element array.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(layoutId, null);
			holder = new ViewHolder();
			holder.textViews = new TextView[1];
			holder.textViews[0] = (TextView) v
					.findViewById(R.id.option_text_name);
			holder.imageViews = new ImageView[1];
			holder.imageViews[0] = (ImageView) v.findViewById(R.id.option_img_del);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Listeners are recreated on every bind, so a recycled row reports its current position
		// and not the one it first had.
		holder.textViews[0].setText(((User) users.get(position)).getUserPin());
		holder.textViews[0].setOnClickListener(new UserNameClickListener(this, position));
		holder.imageViews[0].setOnClickListener(new DeleteClickListener(this, position));
		
		return v;
	}

	/**
	 * show delete confirm dialog
	 */
	final void showDeleteConfirm(int position){
		// 确认删除
		MessageDialog dialog = new MessageDialog(context);
		dialog.setMessage(R.string.confirm_delete_user);
		dialog.setOkButtonText(R.string.txt_btn_ok);
		dialog.setCancelButtonText(R.string.txt_btn_cancel);

		dialog.getOkButton().setOnClickListener(
				new ConfirmDeleteClickListener(this, position, dialog));
		dialog.getCancelButton().setOnClickListener(
				new CancelClickListener(this, dialog));

		dialog.show();
	}
}
