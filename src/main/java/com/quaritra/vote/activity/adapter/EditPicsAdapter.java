/*
 * Shows a grid of up to nine chosen pictures, each with a delete button and a tappable
 * description, plus an add tile while there is room. Each entry in pathList is a two-element array
 * holding the image path or URL and its description. Tapping a description opens an IOSDialog that
 * edits element 1 in place. Every change calls notifyDataSetChanged, which also tells the
 * NotifyListener so the owner can react to the new list.
 */
package com.quaritra.vote.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.KeyBoardUtils;

import java.util.ArrayList;

public class EditPicsAdapter extends BaseAdapter{
	/**
	 * Each entry is {path, description}. Index 0 is read as a URL or local path, and index 1 may
	 * be null or empty.
	 */
	private ArrayList<String[]> pathList = new ArrayList<String[]>();
	
	
	public ArrayList<String[]> getPathList() {
		if (pathList == null) {
			pathList =new ArrayList<String[]>();
		}
		return pathList;
	}
	/**
	 * Returns a new list of each entry's element 0, in grid order; getStringTagList does the same
	 * for element 1.
	 */
	public ArrayList<String> getStringPathList() {
	
		ArrayList<String> stringArr = new ArrayList<String>();
		for(int i = 0; i < pathList.size();i++){
			stringArr.add(pathList.get(i)[0]);
		}
		return stringArr;
	}
	public ArrayList<String> getStringTagList() {
		
		ArrayList<String> stringArr = new ArrayList<String>();
		for(int i = 0; i < pathList.size();i++){
			stringArr.add(pathList.get(i)[1]);
		}
		return stringArr;
	}
	public void setPathList(ArrayList<String[]> pathList) {
		if (pathList == null) {
			this.pathList = new ArrayList<String[]>();
		}else {
			this.pathList = pathList;
		}
		
	}

	

	private Context context;
	private NotifyListener notifyListener;

	public EditPicsAdapter(Context context, NotifyListener notifyListener){
		this.context = context;
		this.notifyListener = notifyListener;
	}
	
	@Override
	public int getCount() {
		// Adds one cell for the add tile while fewer than 9 images are held: 4 images give 5
		// cells, but 9 give 9.
		return pathList.size() < 9 ? pathList.size() + 1 : pathList.size();
	}

	/**
	 * Indexes pathList directly, so it must not be called with the add tile's position.
	 */
	@Override
	public String getItem(int arg0) {
		return pathList.get(arg0)[0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("ViewHolder") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder = new ViewHolder();
		
		View view = LayoutInflater.from(context).inflate(R.layout.item_picedit_grid, null);
		holder.descrip = (TextView)view.findViewById(R.id.descrip);
		holder.img = (ImageView)view.findViewById(R.id.img);
		holder.delete_img = (ImageView)view.findViewById(R.id.delete_img);
		
		view.setTag(holder);

		// The add tile is the last cell, at index pathList.size(), and it exists only when fewer
		// than 9 images are held.
		if(pathList.size() < 9 && position == pathList.size()){
			holder.descrip.setVisibility(View.INVISIBLE);
			holder.delete_img.setVisibility(View.INVISIBLE);
			holder.img.setImageResource(R.drawable.fq_add_230);
			holder.img.setContentDescription("添加");
		}
		else{
			holder.descrip.setVisibility(View.VISIBLE);
			holder.delete_img.setVisibility(View.VISIBLE);
			
			final String[] img_path = pathList.get(position);
			// Strings that StringUtil.isUrl accepts load through Universal Image Loader; anything
			// else goes to the app's album ImageLoader.
			if(StringUtil.isUrl(img_path[0])){
				ImageLoader.getInstance().displayImage(img_path[0],holder.img);
			}else{
				com.quaritra.vote.activity.album.utils.ImageLoader.getInstance().loadImage(img_path[0],holder.img);
			} 
			final TextView ed = holder.descrip;
			if (StringUtil.isEmpty(img_path[1])) {
				ed.setText("单击此处添加描述");
			}else {
				ed.setText(img_path[1]);
			}
			ed.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The dialog shows the picture, its place such as "图2/5", and the current
					// description for editing.
					final IOSDialog dialog = new IOSDialog(R.layout.ios_dialog_layout2, R.style.dialog, context);
					final View rootView = dialog.getRootView();
					final ImageView pic = (ImageView)rootView.findViewById(R.id.pic);
					final TextView picPosition = (TextView)rootView.findViewById(R.id.tv);
					final EditText et = (EditText)rootView.findViewById(R.id.editText1);
					TextView cancel = (TextView)rootView.findViewById(R.id.btn1);
					TextView sure = (TextView)rootView.findViewById(R.id.btn2);
					final TextView text_count = (TextView)rootView.findViewById(R.id.text_count);
					et.setText(pathList.get(position)[1]);
					if (pathList.get(position)[1]!= null) {
						et.setSelection(pathList.get(position)[1].length());
					}
					// The counter shows the text length out of 20, and it starts at 0 for a null
					// or empty description.
					text_count.setText((StringUtil.isEmpty(pathList.get(position)[1])? 0:pathList.get(position)[1].length())+"/"+20
							);
					if(StringUtil.isUrl(pathList.get(position)[0])){
						ImageLoader.getInstance().displayImage(pathList.get(position)[0], pic);
					}else{
						com.quaritra.vote.activity.album.utils.ImageLoader.getInstance().loadImage(pathList.get(position)[0], pic);
					}
					picPosition.setText("图"+(position+1)+"/"+pathList.size());
					et.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
						
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							int count = s.toString().length();
							text_count.setText(count+"/"+20);
						
						}
					});
					cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							KeyBoardUtils.closeKeybord(et, context);
							dialog.dismiss();
						}
					});
					
					sure.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String s = et.getText().toString();
							// Writes into the shared array in pathList, so getStringTagList
							// reflects the edit, then refreshes the grid and the listener.
							pathList.get(position)[1] = s;
							notifyDataSetChanged();
							KeyBoardUtils.closeKeybord(et, context);
							dialog.dismiss();
						}
					});
					 // When the dialog is cancelled, the keyboard is hidden 20 ms later through
					 // the focused view. This casts context to Activity, so the adapter must be
					 // built with an Activity for this path.
					 dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							 @Override
				                public void onCancel(DialogInterface dialog) {
		                        //撤销返回键，隐藏软键盘
			                    new Handler().postDelayed(new Runnable() {
			                        @Override
			                        public void run() {
			                      //得到InputMethodManager的实例
			                        	InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			                        	View focus = ((Activity) context).getCurrentFocus();
			                        	if (focus != null) {
			                        		mInputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			                        	}
			                        }
			                        }, 20);
				               }
							 });
					
					dialog.show();
					
					// The keyboard opens 50 ms after show().
					et.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							KeyBoardUtils.openKeybord(et, context);
						}
					}, 50);
				}
			});
			// With one image or none, the description field is hidden.
			if (pathList.size() <= 1) {
				ed.setVisibility(View.GONE);
			}else {
				ed.setVisibility(View.VISIBLE);
			}
			holder.delete_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				  // The captured position is still correct at tap time because
				  // notifyDataSetChanged rebinds every cell with its new index after each removal.
				  pathList.remove(position);
				  notifyDataSetChanged();
				}
			});
			
		}
		
		return view;
	}
	
	/**
	 * Refreshes the grid first, then calls the listener if one was given; a null listener is
	 * allowed.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if(notifyListener != null){
			notifyListener.DataSetChanged();
		}
	}
	
	public interface NotifyListener{
		public void DataSetChanged();
	}
	
	class ViewHolder {
		TextView descrip;       //图片描述
		ImageView img;          //图片
		ImageView delete_img;   //删除
	}

	

}
