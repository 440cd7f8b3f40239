/*
 * Lists the web vulnerability records of one instance, which comes from the "instance" argument,
 * and lets the user fix or ignore each record. A refresh loads page 1 through Mercury; on first
 * entry the list returned by fetchData is shown at once, and the callback binds fresh data later.
 * Paging asks for the next page without cache and appends it. Each row's more icon opens an action
 * sheet chosen by status. Fix and ignore requests report success through result, which edits the
 * adapter's list in place and then tells the EventUpdateListener.
 */
package com.alibaba.aliyun.biz.products.anknight;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.biz.profile.WorkorderApplyActivity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.WebFlawVoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.OperateWebVulRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.QueryWebVulRequest;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is an inner class so it can read mInstance and call result. It is shared by refresh,
 * paging, row clicks and result.
 */
public class WebFlawFragment extends AliyunListFragment<WebFlawFragment.WebFlawAdapter> {
    /**
     * Read from the arguments in onActivityCreated. While it is null, requestRefreshData and
     * requestData send nothing.
     */
    private YdInstanceVoEntity mInstance;
    private WebFlawFragment.WebFlawAdapter mAdapter;
    /**
     * Holds the list that fetchData returns directly on refresh. It is shown on first entry and
     * put back into the adapter if the refresh request fails.
     */
    private List<WebFlawVoEntity> mCacheList;
	private EventUpdateListener mListener = null;
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must run before doRefresh, because requestRefreshData skips its request when
        // mInstance is null.
        mInstance = getArguments().getParcelable("instance");
        doRefresh();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_anknight_event;
    }
    
    @Override
    public WebFlawFragment.WebFlawAdapter getAdapter() {
        // The adapter is created once, but the list view is bound to it again on every call.
        if (mAdapter == null) {
            mAdapter = new WebFlawAdapter(mActivity);
        }
        mAdapter.setListView(listView);
        return mAdapter;
    }
    
    @Override
    public void initData() {
    }

    protected void setTitle() {
    }
    
    public void setListener(EventUpdateListener listener) {
    	mListener = listener;
	}
    
    @SuppressWarnings("null")
	public void result(final int action, final WebFlawVoEntity entity) {
    	if(entity == null) {
    		return ;
    	}
    	
    	if(action == 1) {
    		List<WebFlawVoEntity> list = mAdapter.getList();
    		// Only the first row with the same recordId is changed; the loop stops there.
    		for(WebFlawVoEntity en : list) {
    			if(en.recordId == entity.recordId) {
    				en.status = 2;
    				en.statusName = en.getStatusDesc();
    				mAdapter.notifyDataSetChanged();
    				break ;
    			}
    		}
    	} else if(action == 0) {
    		List<WebFlawVoEntity> list = mAdapter.getList();
    		for(WebFlawVoEntity en : list) {
    			if(en.recordId == entity.recordId) {
    				// Removing inside a for-each loop is only safe because break follows at once.
    				// Another iteration would throw ConcurrentModificationException.
    				list.remove(en);
    				mAdapter.notifyDataSetChanged();
    				break ;
    			}
    		}
    	}
    	
    	// The listener is told about the update even when no row matched.
    	notifyUpdate();
    }
    
    private void notifyUpdate() {
    	if(mListener != null) {
    		mListener.updateEvent();
    	}
    }
    
    @Override
    public void requestRefreshData() {
        if (mInstance != null) {
            // Page 1 is requested with the default cache setting. The value returned here is kept
            // as the cached list, and bindAdapterData later replaces it with the server result.
            mCacheList = Mercury.getInstance().fetchData(
            		new QueryWebVulRequest(mInstance.uuid, 1), new RefreshCallback<List<WebFlawVoEntity>>() {
                        @Override
                        public void bindAdapterData(List<WebFlawVoEntity> result) {
                            mAdapter.setList(result);
                        }
                        @Override
                        public void onException(HandlerException exception) {
                            super.onException(exception);
                            // On failure the adapter falls back to the cached list, and the
                            // pull-to-refresh indicator is stopped so it does not keep spinning.
                            mAdapter.setList(mCacheList);
                            pullToRefreshListView.onRefreshComplete();
                        }
                    
            });
            // On first entry the cached list is shown right away, and loading is marked complete
            // without waiting for the callback.
            if (isFirstIn()) {
                mAdapter.setList(mCacheList);
                onLoadComplete();
            }
        }
    }
    
    @Override
    public void requestData() {
        if (mInstance != null) {
            // The requested page is current page + 1. bindAdapterData appends the result instead
            // of replacing the list.
            Mercury.getInstance().fetchData(
            		new QueryWebVulRequest(mInstance.uuid,(page.getCurrentPage() + 1)),
                    Consts.UNUSECACHE_DONTCACHE_NOSERCURY, // 注意不能用缓存
                    new GetMoreCallback<List<WebFlawVoEntity>>() {
                        @Override
                        public void bindAdapterData(List<WebFlawVoEntity> result) {
                            mAdapter.setMoreList(result);
                        }
                        @Override
                        public void onException(HandlerException exception) {
                            super.onException(exception);
                            pullToRefreshListView.onRefreshComplete();
                        }
                    });
        }
    }
    
    @Override
    public void onContentItemClick(AdapterView<?> adapterView, View view, int position) {
        try {
            // The click position is one greater than the adapter index, so position 1 maps to the
            // first record. Any exception thrown here, such as an out-of-range index, is caught
            // and ignored.
            WebFlawVoEntity entity = mAdapter.getList().get(position - 1);
            if (entity != null) {
				AnKnightFlawDetailActivity.launch(mActivity, mInstance, entity);
            }
        } catch (Exception e) {
        }
    }
    
    public class WebFlawAdapter extends AliyunArrayListAdapter<WebFlawVoEntity> {
        private Activity mActivity;
        private CommonDialog mConfirmDialog = null;
        private LayoutInflater mInflater;
        private AnKnightBuyGuide mGuide = null;

        public WebFlawAdapter(Activity context) {
            super(context);
            mActivity = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private void createConfirmDialog() {

        }

        /**
         * When buyVersion is "0", the buy guide is started instead of fixing. The fix then runs
         * only from GuideListener.bindFinsh. For any other version the fix request is sent at
         * once. A null instance or entity does nothing.
         */
        private void checkFix(WebFlawVoEntity entity) {
        	if(mInstance != null && entity != null) {
        		if(mInstance.buyVersion.equals("0")) {
        			if(mGuide == null) {
        				mGuide = new AnKnightBuyGuide(mActivity);
        			}
        			// the guide is reused, so bind it to the entity of this call
        			mGuide.setListener(new GuideListener(entity));
        			
        			mGuide.start(mInstance);
        		} else {
        			fix(entity);
        		}
        	}
        }
        
        /**
         * Sends the "vul_fix" operation for the record's uuid and recordId, without cache, while
         * DefaultCallback shows a progress message. If booleanValue is true, result(1, ...) marks
         * the row fixed. Otherwise a toast asks the user to retry.
         */
        private void fix(final WebFlawVoEntity entity) {
        	if(entity != null) {
        		Mercury.getInstance().fetchData(
        				new OperateWebVulRequest(entity.uuid, entity.recordId, "vul_fix"),
        				Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new DefaultCallback<PlainResult>(mActivity, "", "正在修复...") {
        					@Override
        					public void onSuccess(PlainResult result) {
    							super.onSuccess(result);
    							if(result.booleanValue) {
    								WebFlawFragment.this.result(1, entity);
    							} else {
    							    AliyunUI.showToast("修复失败，请重试!");
    							}
        					}
        				});
        	}
        }
        
        /**
         * Takes the adapter index of the record, not the click position. The record is captured
         * when the dialog is built, so confirming acts on that record.
         */
        private void doneIgnore(int position) {
        	final WebFlawVoEntity entity = mList.get(position);
        	if(entity != null) {
        		// The dialog is built through CommonDialog.create, which is passed the previous
        		// dialog. Only the right button has a listener. It sends "vul_ignore", and on
        		// success result(0, ...) removes the row.
        		mConfirmDialog = CommonDialog.create(mActivity, mConfirmDialog, null,
                        "您确定要忽略选中的漏洞吗?", "取消",
                        null, "确定", new CommonDialog.DialogListener() {
                            @Override
                            public void buttonRClick() {
                            	Mercury.getInstance().fetchData(
                        				new OperateWebVulRequest(entity.uuid, entity.recordId, "vul_ignore"),
                        				Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new DefaultCallback<PlainResult>(mActivity, "", "正在忽略...") {
                        					@Override
                        					public void onSuccess(PlainResult result) {
                    							super.onSuccess(result);
                    							if(result.booleanValue) {
                    								WebFlawFragment.this.result(0, entity);
                    							} else {
                    							    AliyunUI.showNewToast("忽略失败，请重试!", 2); 
                    							}
                        					}
                        				});
                            }
                        });
        		// Any error thrown while showing the dialog is caught and dropped, so the menu tap
        		// does not crash.
        		try {
    				if(mConfirmDialog != null) {
    					mConfirmDialog.show();
    				}
				} catch (Throwable e) {
				}
        	}
        }
        
        /**
         * Only bindFinsh does anything: it fixes the record captured at construction. Every other
         * guide outcome is ignored.
         */
        final class GuideListener implements AnKnightBuyGuide.ResultListener {
			private WebFlawVoEntity mEntity = null;
			
			public GuideListener(WebFlawVoEntity entity) {
				mEntity = entity;
			}

			@Override
			public void buyFinish(YdInstanceVoEntity instance) {
				
			}

			@Override
			public void buyCancel(YdInstanceVoEntity instance) {
				
			}

			@Override
			public void bindFinsh(YdInstanceVoEntity instance) {
				fix(mEntity);
			}

			@Override
			public void bindCancel(YdInstanceVoEntity instance) {
				
			}

			@Override
			public void updateConfirm(YdInstanceVoEntity instance) {
				
			}
        }
        
        /**
         * Rows are recycled through the ViewHolder stored in the view tag. The more icon's
         * listener is set again on every bind, so it always captures this call's position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view = convertView;
            if (convertView == null) {
                view = mInflater.inflate(R.layout.item_anknight_flaw, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            
            viewHolder.mMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The record is read from mList at click time, not at bind time.
					final WebFlawVoEntity entity = mList.get(position);
					if(entity != null) {
						// Status 1 offers fix and ignore. Status 4 offers fix again, work-order
						// help and ignore. Other statuses get no menu, and getView hides their
						// icon.
						if(entity.status == 1) {
							AliyunUI.makeActionSheet(mActivity, null, new ArrayList<String>() {
								{
								    add("立即修复");
	                                add("忽略");
								}
							}, new UIActionSheet.MenuItemClickListener() {
								public void onItemClick(int itemPosition) {
									// Menu indexes follow the order of the add calls above.
									switch (itemPosition) {
									case 0:
										checkFix(entity);
										break;
									case 1:
										doneIgnore(position);
										break;
									default:
										break;
									}
								}
							}).showMenu();
						} else if(entity.status == 4) {
						    AliyunUI.makeActionSheet(mActivity, null, new ArrayList<String>() {
								{
	                                add("再修复");
                                    add("工单帮助");
	                                add("忽略");
								}
							}, new UIActionSheet.MenuItemClickListener() {
								public void onItemClick(int itemPosition) {
									// In this menu, index 1 is work-order help, so ignore moves to
									// index 2.
									switch (itemPosition) {
									case 0:
										checkFix(entity);
										break;
                                    case 1:
                                        WorkorderApplyActivity.initActivity(mActivity);
                                        break;
									case 2:
									    doneIgnore(position);
										break;
									default:
										break;
									}
								}
							}).showMenu();
						}
					}
				}
			});

            WebFlawVoEntity entity = mList.get(position);
            if (entity != null) {
                viewHolder.mTime.setText(DateUtil.formatAsY4m2d2(entity.lastTime));
                viewHolder.mName.setText(entity.description);
                SpannableStringBuilder statusText = null;
                ForegroundColorSpan color;
                String status = entity.statusName;
                // Statuses 1 and 4 show red text and the more icon. Status 2 and any other status
                // show grey text and hide the icon. For example, a record with status 4 is red and
                // can be fixed again.
                switch (entity.status) {
					case 1:
					    statusText = new SpannableStringBuilder(status);
						color = new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_f25656));
						viewHolder.mMore.setVisibility(View.VISIBLE);
						break;
					case 4:
                        statusText = new SpannableStringBuilder(status);
                        color = new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_f25656));
                        viewHolder.mMore.setVisibility(View.VISIBLE);
                        break;
					case 2:
					    statusText = new SpannableStringBuilder(status);
						color = new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_999ba4));
						viewHolder.mMore.setVisibility(View.GONE);
						break;
					default:
					    statusText = new SpannableStringBuilder(status);
						color = new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_999ba4));
						viewHolder.mMore.setVisibility(View.GONE);
						break;
				}
                // The colour span covers the whole statusName. If setting it throws, the error is
                // logged and the status text is still set below.
                try {
                    statusText.setSpan(color, 0, status.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				} catch (Throwable ex) {
					Logger.error(WebFlawAdapter.class.getSimpleName(), "ex: " + ex.getMessage());
				}
            
                viewHolder.mStatus.setText(statusText);
            }

            return view;
        }

        /**
         * Holds the four child views, looked up once when a row is inflated and reused when the
         * row is recycled.
         */
        final class ViewHolder {
            TextView mTime;
            TextView mName;
            TextView mStatus;
            ImageView mMore;

            ViewHolder(View view) {
                mTime = (TextView) view.findViewById(R.id.time_textView);
                mName = (TextView) view.findViewById(R.id.name_textView);
                mStatus = (TextView) view.findViewById(R.id.status_textView);
                mMore = (ImageView) view.findViewById(R.id.more_imageView);
            }
        }
    }

}
