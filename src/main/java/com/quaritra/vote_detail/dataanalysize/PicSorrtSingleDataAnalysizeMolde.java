/*
 * Builds one analysis page for a picture-sort vote, centred on a single friend. It shows the
 * friend's avatar, nickname, and item title. It then fetches, by question id and encrypted user
 * id, the order in which that friend sorted the pictures and fills a three-column grid with them.
 * A friend with no answer gets a toast instead of grid entries. Left and right tap areas move the
 * inherited pager.
 */
package com.quaritra.vote_detail.dataanalysize;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.detailpage.vote_model.Pic_SortVote;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.activity.view.NoScrollGridView;
import com.quaritra.vote.asyncTasks.GetAnalysizeFrinendsSortPicsTask;
import com.quaritra.vote.entity.FriendDataItem;
import com.quaritra.vote.entity.PicsSortImage;
import com.quaritra.vote.entity.PicsSortImages;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.UserAppUtils;
import com.quaritra.vote.util.usu.DensityUtils;
import com.quaritra.vote.util.usu.XMLDrawableUtil;

public class PicSorrtSingleDataAnalysizeMolde extends
		SingleDataAnalysizeModle  implements View.OnClickListener{

	private Context context;
	
	public PicSorrtSingleDataAnalysizeMolde(Context context) {
		this.context = context;
	}

	@Override
	public View setUpSinleAnalysizeModle(View view, Object obj,
			int pos) {
		View childrenView=View.inflate(context, R.layout.single_data_analysize_item, null);
		// The sort variant of the stub is inflated, so the grid and views found below come from
		// that layout.
		ViewStub viewstub = (ViewStub) childrenView.findViewById(R.id.viewSub_pics_sort);
		viewstub.inflate();
		FriendDataItem dataItem = (FriendDataItem)obj;
		
		NoScrollGridView noScrollGridView=(NoScrollGridView)childrenView.findViewById(R.id.noScrollGridView1);
		// The ranked pictures are laid out three to a row.
		noScrollGridView.setNumColumns(3);
		TextView textViewtile=(TextView)childrenView.findViewById(R.id.textView1);
		View leftViewContent = childrenView.findViewById(R.id.left_viewContent);//页面左切换触摸事件
		View rigthViewContent = childrenView.findViewById(R.id.right_viewContent);//页面右切换触摸事件
		HeadSImageView head=(HeadSImageView)childrenView.findViewById(R.id.waveView1);
		TextView nickNameTextView=(TextView)childrenView.findViewById(R.id.textView2);
		
		//实例化图片视图投票项排序适配器
		PicSortAdapter picSortAdapter = new PicSortAdapter(context,0, 0);
		
		//左右触控事件监听
		leftViewContent.setOnClickListener(this);
		rigthViewContent.setOnClickListener(this);
		
		String titile = dataItem.getItem_title();//标题内容
		String headImage = dataItem.getHeadimgurl();//头像
		if(!StringUtil.isEmpty(headImage)){
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(StringUtil.getImageUrl(headImage), head,ImageloaderUtil.getHeadCircleOptions3());
		}else {
			head.setImageResource(R.drawable.head);
		}
		
		if(!StringUtil.isEmpty(titile)) textViewtile.setText(titile);
		String nickName = dataItem.getNickname(); //昵称内容
		//判空
		if(!StringUtil.isEmpty(nickName)) nickNameTextView.setText(nickName);
		
		//3.加载图片视图投票项排序GridView基本数据
		String userid = null;
		// If encryption throws, userid stays null and the task is still started with it.
		try {
			userid = UserAppUtils.encryptUserID(String.valueOf(dataItem.getUserid()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		GetAnalysizeFrinendsSortPicsTask task = new GetAnalysizeFrinendsSortPicsTask(dataItem.getQuestionid(),userid);
		task.setAnalysizeFLCallBack(new GetAnalysizeFrinendsSortPicsTask.GetAnalysizPicsCallBack() {
			
			@Override
			public void perExe() {
				
			}
			
			@Override
			public void fail(String msg) {
				
			}
			
			@Override
			public void Success(PicsSortImages list) {
				addList2GrideView(list, picSortAdapter);
				
			}
		});
		// The adapter is set right after execute, and items arrive when Success adds them.
		task.execute("");
		noScrollGridView.setAdapter(picSortAdapter);
		return childrenView;
	}

	private void addList2GrideView(PicsSortImages list,PicSortAdapter picSortAdapter) {
		// A null result or a null vote list is taken to mean the friend did not take part;
		// "该用户没有参与" says exactly that.
		if(list ==null||list.getCorrespondingVote()==null){
			Toast.makeText(context, "该用户没有参与", Toast.LENGTH_SHORT).show();
		}else {
			int size = list.getCorrespondingVote().size();
			// Items are added in the order received, so grid position follows that order and the
			// adapter labels it as the rank.
			for (int i = 0; i < size; i++) {
				picSortAdapter.add(list.getCorrespondingVote().get(i));
			}
		}
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_viewContent:
			changeLisener.proPage(getViewPager().getCurrentItem()-1);
			break;
		case R.id.right_viewContent:
			changeLisener.nextPage(getViewPager().getCurrentItem()+1);
			break;
		}
	}
	/**
	 * Lists one friend's ranked pictures. Every call inflates a new view, so recycled views are
	 * not reused.
	 */
	class PicSortAdapter extends ArrayAdapter<PicsSortImage> {

		public PicSortAdapter(Context context, int resource,
				int textViewResourceId) {
			super(context, resource, textViewResourceId);
		}


		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			View view=View.inflate(getContext(), R.layout.data_analysize_item_subview_pics_sort, null);
			ImageView imageView=(ImageView)view.findViewById(R.id.imageView1);
			TextView  indextextView=(TextView)view.findViewById(R.id.textView2);
			TextView descTextView=(TextView)view.findViewById(R.id.textView1);
			
			//定义并设置文字背后的序号背景效果
			int color = Pic_SortVote.getSortindexcolor(position%9);
			StateListDrawable sd = XMLDrawableUtil.createStateListDrawable(DensityUtils.dp2px(context, 30), 0, 0, color);
			indextextView.setBackgroundDrawable(sd);
			//设置文字背后序号的数字
			indextextView.setText(String.valueOf(position+1));
			
			String imageurl= getItem(position).getItemImageUrl();
			String desctr =getItem(position).getItemImageDescription();
			//判空
			if(!StringUtil.isEmpty(imageurl)){
				ImageLoader imageLoader=ImageLoader.getInstance();
				imageLoader.displayImage(StringUtil.getImageUrl(imageurl), imageView, ImageloaderUtil.getImageloaderOptions());
			}
			if(!StringUtil.isEmpty(desctr)){
				descTextView.setText(desctr);
			}
			return view;
		}

	}
}
