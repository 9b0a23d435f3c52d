/*
 * Shows a paged, pull-to-refresh list of the questions asked in a training plan, and lets the user
 * like a question or open its replies. loadData fetches one page per request using pageIndex and
 * pageSize: page 1 replaces the adapter data, later pages append to it, and a short page marks the
 * list as finished. The header refresh and onResume reset pageIndex to 1, while the footer click
 * advances it; a failed load rolls the index back. praise sends a like toggle to the server and
 * then updates the question's count and flag locally. The ask button opens a screen with the plan
 * id, and each row opens one with the question id.
 */
package com.torriNo.clsRoomTraining;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.asyTask.BaseTask.OnFinishTaskListener;
import com.renrelin.frame.asyTask.BaseTask.RemoteTaskException;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.components.RefreshListView.OnRefreshListener;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.models.MoveCourseAskModel;
import com.torriNo.main.LoginActivity;
import com.torriNo.utils.CommonActivity;
import com.torriNo.genneral.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MoveCourseAskActivity
 * @Description: (课堂提问Activity)
 */
public class MoveCourseAskActivity extends CommonActivity implements
		OnClickListener {

	private RefreshListView listView;
	private Button btnAsk;

	private ImageButton ibtnLeft;
	private TextView tvTitle;
	private AskAdapter adapter;
	private String  planId;
	/**
	 * Backing list that AskAdapter.bindView reads by position.
	 */
	private List<MoveCourseAskModel> list=new ArrayList<MoveCourseAskModel>();

	/**
	 * 1-based page number of the latest request; the refresh listener, footer listener, onResume
	 * and the loadData callbacks all share it.
	 */
	private int pageIndex = 1;

	/**
	 * Sent to the server as page_size and also used in success to detect the last page.
	 */
	private int pageSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_move_course_ask);
		Intent intent=getIntent();
		if (intent!=null) {
			planId=intent.getStringExtra("planId");
		}
		initView();
		initEvent();
		loadData();
	}

	private void initView() {
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTitle.setText("课堂提问");
		listView = (RefreshListView) findViewById(R.id.lv_movecourese_ask);
		btnAsk=(Button) findViewById(R.id.btn_move_course_ask);
		adapter=new AskAdapter();
		listView.setAdapter(adapter);
	}

	private void initEvent() {
		ibtnLeft.setOnClickListener(this);
		btnAsk.setOnClickListener(this);
		listView.setHeaderRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				pageIndex = 1;
				loadData();
			}
		});
		
		listView.setFooterClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The page is advanced before the request is sent; fail undoes this if the request
				// is still the latest one.
				pageIndex++;
				loadData();
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen comes back to the front, for example after AskItemActivity, so
		// the list reloads from page 1.
		pageIndex = 1;
		loadData();
	}
	private void loadData(){
		// The spinner position follows the page: the header shows it for a first-page load, the
		// footer for a load-more.
		if (pageIndex == 1) {
			listView.showHeaderLoading();
		} else {
			listView.showFooterLoading();
		}
		
		HttpParam param=new HttpParam("GET");
		param.setUrl(AppConfig.baseURL + "/api/training/getAppMasterPlanQuestionList?planId="+planId+"&page_no="+pageIndex+"&page_size="+pageSize);
		// Captures the page this request asked for, because pageIndex may change before the
		// response arrives.
		final int requestPage = pageIndex;
		ModelTask asyTask=new ModelTask(param, MoveCourseAskActivity.this, MoveCourseAskModel.class, 1);
		asyTask.setOnFinishTaskListener(new OnFinishTaskListener() {
			
			@Override
			public void update(int data) {
				
				
			}
			
			@Override
			public void success(Object data) {
				// Drops a stale load-more reply. For example, if a page-2 reply arrives after a
				// refresh has reset pageIndex to 1, then 2 != 1 and the reply is ignored. Page-1
				// replies are always applied.
				if (requestPage > 1 && requestPage != pageIndex) {
					return;
				}
				listView.onRefreshComplete();
				@SuppressWarnings("unchecked")
				List<MoveCourseAskModel> result=(List<MoveCourseAskModel>) data;
				
				// Page 1 replaces the adapter data even when the result is empty, which clears old
				// rows; later pages append only non-empty results.
				if (requestPage == 1) {
					if (result != null && result.size() == 0) {
						showToastShort("暂无数据");
					}
					adapter.changeDatas(result);

				} else {
					if (result != null && result.size() != 0) {
						adapter.addDatas(result);
					}
				}

				// A page shorter than pageSize ends paging. With pageSize 10, a 7-item reply sets
				// over and hides the footer, while a full 10 keeps "more" shown. A null result
				// takes the else branch.
				if (result != null && result.size() < pageSize) {
					listView.setOver(true);
					listView.hiddenFooter();
				} else {
					listView.setOver(false);
					listView.showFooterMore();
				}
				
				
			}
			
			@Override
			public void fail(RemoteTaskException exception) {
				listView.onRefreshComplete();
				showToastShort(exception.getErrorMessage());
				if (!StringUtil.isEmpty(exception.getErrorMessage())&&exception.getErrorMessage().equals("登录失效，请重新登录！")) {
    				Intent intent=new Intent(MoveCourseAskActivity.this,LoginActivity.class);
    	        	startActivity(intent);
    	        	finishAll();
    			}
				// Rolls back only if no newer request has moved pageIndex. For example, a footer
				// click moves it from 2 to 3; if page 3 fails, it returns to 2, so the next click
				// retries page 3.
				if (requestPage > 1 && pageIndex == requestPage) {
					pageIndex--;
				}
			}
		});
		asyTask.setNeedShowDialog(false);
		asyTask.execute();
	}
	/**
	 * isPraise is the model's favourBySelf value at click time; the same request URL is sent for
	 * both like and unlike, and isPraise only decides the local update.
	 */
	private void praise(final MoveCourseAskModel model,final String isPraise,final CompoundButton v){
		HttpParam param=new HttpParam("GET");
		param.setUrl(AppConfig.baseURL + "/api/training/createPraise?questionId="+model.getId()+"&type=1");
		ModelTask asyTask=new ModelTask(param, MoveCourseAskActivity.this, null, 3);
		asyTask.setOnFinishTaskListener(new OnFinishTaskListener() {
			
			@Override
			public void update(int data) {
				
				
			}
			
			@Override
			public void success(Object data) {
				listView.onRefreshComplete();
				// praiseNum must parse as an integer. The count moves by one, opposite to
				// isPraise: for example, "5" with isPraise "true" becomes "4", and favourBySelf
				// becomes "false".
				Integer  praiseNum=Integer.valueOf(model.getPraiseNum());
				
				if (isPraise.equals("true")) {
					model.setPraiseNum(""+(praiseNum-1));
					model.setFavourBySelf("false");
				}else {
					model.setPraiseNum(""+(praiseNum+1));
					model.setFavourBySelf("true");
				}
				adapter.notifyDataSetChanged();
				
			}
			
			@Override
			public void fail(RemoteTaskException exception) {
				listView.onRefreshComplete();
				// Rebinding on failure resets the checkbox that the click toggled back to the
				// model's unchanged favourBySelf.
				adapter.notifyDataSetChanged();
				showToastShort(exception.getErrorMessage());
				if (!StringUtil.isEmpty(exception.getErrorMessage())&&exception.getErrorMessage().equals("登录失效，请重新登录！")) {
    				Intent intent=new Intent(MoveCourseAskActivity.this,LoginActivity.class);
    	        	startActivity(intent);
    	        	finishAll();
    			}
			}
		});
		asyTask.setNeedShowDialog(true);
		asyTask.execute();
		
		
	}
	
	@Override
	public void onClick(View v) {
		if (v == ibtnLeft) {
			finish();
		}else if (v==btnAsk) {
			Intent intent=new Intent(MoveCourseAskActivity.this,AskItemActivity.class);
			intent.putExtra("planId", planId);
			startActivity(intent);
		}
	}
	private class AskAdapter extends CommonListAdapter{

		@Override
		public View bindView(int position, View view, ViewGroup arg2) {
			final ViewHolder holder;
			if (view==null) {
				holder=new ViewHolder();
				// Inflating with a null parent means the root layout params in the item layout are
				// not applied.
				view=getLayoutInflater().inflate(R.layout.item_move_course_ask, null);
				holder.tvCharactor=(TextView) view.findViewById(R.id.tv_charactor);
				holder.tvTitle=(TextView) view.findViewById(R.id.tv_title);
				holder.tvPublicName=(TextView) view.findViewById(R.id.tv_public_name);
				holder.tvPublicDate=(TextView) view.findViewById(R.id.tv_public_date);
				holder.cbParise=(CheckBox) view.findViewById(R.id.cb_praise);
				holder.cbReview=(CheckBox) view.findViewById(R.id.cb_review);
				view.setTag(holder);
			}else {
				holder=(ViewHolder) view.getTag();
			}
			final MoveCourseAskModel model=(MoveCourseAskModel) list.get(position);
			// Flags arrive as the strings "true" or "false"; the teacher-reply badge is shown only
			// for "true".
			if (model.getTeacherReply().equals("true")) {
				holder.tvCharactor.setVisibility(View.VISIBLE);
			}else {
				holder.tvCharactor.setVisibility(View.GONE);
			}
			
			holder.tvTitle.setText(model.getContent());
			holder.tvPublicName.setText(model.getQuestionerName());
			holder.tvPublicDate.setText(model.getAskTime());
			holder.cbParise.setText(model.getPraiseNum());
			holder.cbReview.setText(model.getCommentNum());
			
			// The checked state is set explicitly on every bind because recycled rows keep the
			// previous item's state.
			if (model.getFavourBySelf().equals("true")) {
				holder.cbParise.setChecked(true);
			}else {
				holder.cbParise.setChecked(false);
			}
			
			// Listeners are replaced on every bind so that a recycled row acts on the model at its
			// current position.
			holder.cbParise.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CompoundButton cb=(CompoundButton) v;
					Log.e("isChecked2", cb.isChecked()+"");
					praise(model,model.getFavourBySelf(),cb);
					
				}
			});
			
			holder.cbReview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MoveCourseAskActivity.this,AskForTeacherActivity.class);
					intent.putExtra("id", model.getId());
					startActivity(intent);
					
				}
			});
			// Tapping the whole row does the same as the comment checkbox: both open
			// AskForTeacherActivity with the question id.
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MoveCourseAskActivity.this,AskForTeacherActivity.class);
					intent.putExtra("id", model.getId());
					startActivity(intent);
					
				}
			});
			return view;
		}
		class ViewHolder{
			TextView tvCharactor; //答复显示是否老师答复
			TextView tvTitle; //标题
			TextView tvPublicName;//公布人姓名
			TextView tvPublicDate;//公布日期
			@SuppressWarnings("unused")
			TextView tvPublicTime;//公布时间
			CheckBox cbParise; //点赞
			CheckBox cbReview; //评论
			
		}
		
	}

	

}
