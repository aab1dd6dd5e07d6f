/*
 * Shows one level of a category tree as a list and routes each tap. A category with children
 * reopens the category screen one level down, and a category with one content item opens a viewer
 * chosen from its url and source. A category with several items opens a collection screen, and an
 * empty one offers a share dialog. Navigation state passes between screens through the
 * ContentStore singleton (current category, parent id, contents, current content) rather than
 * intent extras, so each setter must run before its startActivity. Subclasses supply the ads, the
 * analytics hook and the row views.
 */
package com.lanrovex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jpapps.freecall_2018.R;
import com.libwork.libcommon.AppPreferences;
import com.libwork.libcommon.CommonUtils;
import com.libwork.libcommon.Constants;
import com.libwork.libcommon.ResultCallback;
import com.libwork.libcommon.data.DataManager;
import com.libwork.libcommon.data.model.Category;
import com.libwork.libcommon.data.model.Content;
import com.lanrovex.utils.ClipboardHelper;
import com.lanrovex.utils.ContentStore;
import com.lanrovex.utils.MessageHelper;
import com.lanrovex.utils.PermissionDialogHelper;
import com.lanrovex.utils.PrefKeys;

import java.util.List;

public abstract class CategoryListActivity extends AdsBaseActivity {

	private ListView listView;
	
	/**
	 * Row views come from the activity's getItemView, so subclasses choose the layout while the
	 * adapter only holds the list. Item ids are simply the positions.
	 */
	public class CategoryAdapter extends BaseAdapter { 
		private final List<Category> items; 
		
		public CategoryAdapter(Context context, List<Category> items) { 
			this.items = items; 
		} 
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(position, convertView, parent, this);
		}
		@Override
		public int getCount() { return items.size(); } 
		@Override
		public Object getItem(int position) { return items.get(position); } 
		@Override
		public long getItemId(int position) { return position; }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_screen_common_ui);
		
		// initViews must follow setContentView, because every findViewById in it would otherwise
		// return null.
		initViews();
		
		CommonUtils.onScreenTransition(CategoryListActivity.this);
	}

	public void initViews(){

		// loadAds runs before the list is built. The shown implementation catches its own
		// exceptions, so an ad failure does not stop the rest of the setup.
		loadAds();

		findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CategoryListActivity.this.onBackPressed();
			}
		});
		
		// The heading shows the category chosen on the previous screen, or the top-level title
		// when no category has been chosen yet.
		if(ContentStore.getInstance(CategoryListActivity.this).getCurrentCategory() != null){
			((TextView)findViewById(R.id.currentqtv)).setText(ContentStore.getInstance(CategoryListActivity.this).getCurrentCategory().title);
		}else{
			((TextView)findViewById(R.id.currentqtv)).setText(getString(R.string.chapter_top_title));
		}

		listView = findViewById(R.id.rv);

		// Lists the children of the parent id held in ContentStore. A tap below rewrites that id
		// before opening the next level, so the new screen lists the tapped category's children.
		final List<Category> categories = DataManager.getInstance(CategoryListActivity.this).getCategories(ContentStore.getInstance(CategoryListActivity.this).getParentCategoryId());
		final CategoryAdapter adapter = new CategoryAdapter(CategoryListActivity.this, categories);
		adapter.notifyDataSetChanged();
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped category is stored before any branch, so the next screen, the
				// contents lookup and the share text all read it from ContentStore.
				ContentStore.getInstance(CategoryListActivity.this).setCurrentCategory(categories.get(position));

				try{
					// A failing log call is swallowed here so it does not stop navigation.
					logCategorySelected(categories.get(position));
				}catch(Exception e){}

				// Subcategories are checked first, so a category that has both children and
				// contents always opens the next level.
				if(DataManager.getInstance(CategoryListActivity.this).hasSubCategories(categories.get(position))){
					ContentStore.getInstance(CategoryListActivity.this).setParentCategoryId(categories.get(position).id.longValue());
					try{
						Intent intent = new Intent();
						// The target is named by a class-name string, so renaming that class is
						// not caught at compile time; a failure to start shows up only as the
						// toast below.
						intent.setComponent(new ComponentName(getActivity().getApplicationContext().getPackageName(), "com.lanrovex.CategoryActivity"));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(getActivity(), "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
					}
				}else{
					// The lookup uses the current category stored at the top of this handler, so
					// the id is the tapped item's id.
					final List<Content> contents = DataManager.getInstance(CategoryListActivity.this).getContents(ContentStore.getInstance(CategoryListActivity.this).getCurrentCategory().id.longValue());
					if(contents != null && contents.size() > 0){
						Intent intent = new Intent();
						// Example: one item goes straight to openContent, three items are stored
						// in ContentStore and shown by the collection screen, and zero items (or a
						// null list) fall to the share branch.
						if(contents.size() == 1){
							
							openContent(contents.get(0), contents);
						}else{
							try{
								ContentStore.getInstance(CategoryListActivity.this).setContents(contents);
								intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.CollectionActivity"));
								startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(CategoryListActivity.this, "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
							}	
						}
					}else{
						// Share text is the category title, a URL and a tag joined by single
						// spaces. The URL and tag each come from a preference with a
						// string-resource default.
						final String shareText = ContentStore.getInstance(CategoryListActivity.this).getCurrentCategory().title + " " + 
								AppPreferences.getInstance(CategoryListActivity.this).getString("GPLUS_URL", getResources().getString(R.string.apphttp_url)) + 
								" " + AppPreferences.getInstance(CategoryListActivity.this).getString("GPLUS_TAG", getResources().getString(R.string.defaulttag));
						// The text is copied before the dialog opens, so it stays on the clipboard
						// even if the user dismisses the dialog.
						ClipboardHelper.getInstance().copyText(CategoryListActivity.this, shareText);
						MessageHelper.showMessage(CategoryListActivity.this, getResources().getString(R.string.copyandshare_bntext), Toast.LENGTH_LONG);
						
						PermissionDialogHelper.showShareDialog(CategoryListActivity.this, getAdHelper(), shareText, 
								new ResultCallback<String>() {
							@Override
							public void onResult(String result, String... params) {
								// A null result means nothing is shared. Otherwise the returned
								// text, which may differ from shareText, is copied again and
								// offered to the system chooser as plain text.
								if(result != null){
									ClipboardHelper.getInstance().copyText(CategoryListActivity.this, result);
									Intent sendIntent = new Intent();
									sendIntent.setAction(Intent.ACTION_SEND);
									sendIntent.putExtra(Intent.EXTRA_SUBJECT, CommonUtils.getShareSubject(CategoryListActivity.this));
									sendIntent.putExtra(Intent.EXTRA_TEXT, result);
									sendIntent.setType("text/plain");
									startActivity(Intent.createChooser(sendIntent, "Share using"));
								}
							}
						});
					}
				}
			}
		});

		try{
			// The action-button row is visible only when this preference is "yes" in any letter
			// case. If reading it throws, the row keeps the visibility set in the layout.
			String need_action_keys = AppPreferences.getInstance(CategoryListActivity.this).getString(PrefKeys.ACTION_BUTTONS_KEY, getString(R.string.need_top50_fav_myvault));
			if(need_action_keys.equalsIgnoreCase("yes")){
				findViewById(R.id.actionbtns).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.actionbtns).setVisibility(View.GONE);
			}
			
		}catch(Exception e){}
		
		findViewById(R.id.toplist_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The top list is presented as a synthetic category. A constant id and a display
				// title are stored as the current category before the contents returned by
				// getTopContents for a limit of 50 are put in ContentStore.
				Category item = new Category();
				item.id = Constants.TOP_LIST_ID;
				item.title = getString(R.string.top50_bntext);
				ContentStore.getInstance(CategoryListActivity.this).setCurrentCategory(item);
				final List<Content> contents = DataManager.getInstance(CategoryListActivity.this).getTopContents(50);
				Intent intent = new Intent();
				try{
					ContentStore.getInstance(CategoryListActivity.this).setContents(contents);
					intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.CollectionActivity"));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(CategoryListActivity.this, "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
				}	
			}
		});

		findViewById(R.id.myfav_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Favorites follow the same pattern with their own constant id. There is no size
				// check, so an empty favorites list still opens the collection screen.
				Category item = new Category();
				item.id = Constants.FAVORITES_ID;
				item.title = getString(R.string.topfav_bntext);
				ContentStore.getInstance(CategoryListActivity.this).setCurrentCategory(item);
				final List<Content> contents = DataManager.getInstance(CategoryListActivity.this).getFavoriteContents();
				Intent intent = new Intent();
				try{
					ContentStore.getInstance(CategoryListActivity.this).setContents(contents);
					intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.CollectionActivity"));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(CategoryListActivity.this, "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
				}	
			}
		});
	}

	protected void openContent(final Content content, final List<Content> contents) {
		// Branches are tried in order and the first match wins: video-host url, "tube-" source,
		// "video-" source, other player url, PDF source, audio url, web source, then the
		// collection fallback. Every test requires content to be non-null, so a null content goes
		// straight to the fallback.
		Intent intent = new Intent();
		// A single content item opens the viewer matching its source and url.
		if(getActivity().getString(R.string.youtubeapikey).length() > 4 && content != null && content.url != null && content.url.length() > 0 && 
				(content.url.toLowerCase().contains("http://") || content.url.toLowerCase().contains("https://")) &&
				(content.url.toLowerCase().contains("youtu.be") || content.url.toLowerCase().contains("youtube"))){
			if(content.source == null || (!CommonUtils.isHtmlContent(content.source) && 
					(!content.source.startsWith("http://") && !content.source.startsWith("https://")))){
				try{
					ContentStore.getInstance(getActivity()).setCurrentContent(content);
					intent.setComponent(new ComponentName(getActivity().getApplicationContext().getPackageName(), "com.lanrovex.YoutubePlayerFullScreenActivity"));
					getActivity().startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getActivity(), "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
				}	
			}else{
				try{
					ContentStore.getInstance(getActivity()).setCurrentContent(content);
					intent.setComponent(new ComponentName(getActivity().getApplicationContext().getPackageName(), "com.lanrovex.YoutubPlayerWebViewActivity"));
					getActivity().startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getActivity(), "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
				}
			}
		}else if(content != null && content.source != null && content.source.length() > 0 && content.source.startsWith("tube-")){
			try{
				ContentStore.getInstance(CategoryListActivity.this).setCurrentContent(content);
				intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.YoutubeWebViewActivity"));
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(CategoryListActivity.this, "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
			}	
		}else if(content != null && content.source != null && content.source.length() > 0 && content.source.startsWith("video-")){
			try{
				ContentStore.getInstance(CategoryListActivity.this).setCurrentContent(content);
				intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.VideoViewActivity"));
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(CategoryListActivity.this, "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
			}	
		}else if(content != null && content.url != null && content.url.length() > 0 && 
				(content.url.toLowerCase().contains("http://") || content.url.toLowerCase().contains("https://")) &&
				(content.url.toLowerCase().contains("facebook") || content.url.toLowerCase().contains("youtu.be") || 
						content.url.toLowerCase().contains("youtube") || content.url.toLowerCase().contains("&nativevid&"))) {
			// Reached by urls that name one of the listed hosts or carry "&nativevid&" but failed
			// the first branch. For instance, a video-host url lands here when the API key string
			// is 4 characters or shorter.
			try{
				ContentStore.getInstance(CategoryListActivity.this).setCurrentContent(content);
				intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.ViewPlayerActivity"));
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(CategoryListActivity.this, "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
			}	
		}else if(content != null && content.source != null && content.source.length() > 0 && 
				(content.source.startsWith("http://") || content.source.startsWith("https://") || !CommonUtils.isHtmlContent(content.source)) &&
				content.source.toLowerCase().contains(".pdf")){
			// A source containing ".pdf" anywhere opens the PDF viewer when it starts with http(s)
			// or is not html. Example: "files/guide.pdf" is plain text and matches, while an html
			// source not starting with http(s) does not.
			try{
				ContentStore.getInstance(CategoryListActivity.this).setCurrentContent(content);
				intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.PDFViewActivity"));
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(CategoryListActivity.this, "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
			}	
		}else if(content != null && content.url != null && content.url.length() > 0 && 
				(content.url.toLowerCase().endsWith(".mp3") || 
						content.url.toLowerCase().endsWith(".wav") ||
						content.url.toLowerCase().endsWith(".ogg") ||
						content.url.toLowerCase().endsWith(".mid") || content.url.toLowerCase().endsWith(".3gp") || 
						content.url.toLowerCase().endsWith(".m4a") || content.url.toLowerCase().endsWith(".webm") ||
						content.url.toLowerCase().endsWith(".aac") || content.url.toLowerCase().endsWith(".amr"))) {
			// Audio is matched on the lowercased url's ending, so "Song.MP3" matches but
			// "song.mp3?x=1" does not.
			try{
				ContentStore.getInstance(CategoryListActivity.this).setCurrentContent(content);
				intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.AudioViewerActivity"));
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(CategoryListActivity.this, "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
			}	
		}
		else if(content != null && content.source != null && content.source.length() > 0 &&
				(CommonUtils.isHtmlContent(content.source) || content.source.startsWith("assets://") ||
						content.source.startsWith("http://") ||
						content.source.startsWith("https://"))) {
			try{
				ContentStore.getInstance(CategoryListActivity.this).setCurrentContent(content);
				intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.WebViewActivity"));
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(CategoryListActivity.this, "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
			}	
		}else{
			// The fallback shows whatever list was passed in the collection screen. From initViews
			// that list holds exactly one item.
			try{
				ContentStore.getInstance(CategoryListActivity.this).setContents(contents);
				intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanrovex.CollectionActivity"));
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(CategoryListActivity.this, "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
			}	
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	
	@Override
	public void onResume(){
		super.onResume();
		// super.onResume has already resumed the ad helper in the parent class by the time this
		// hook runs.
		CommonUtils.onScreenResume(CategoryListActivity.this);
	}

	@Override
	public void onBackPressed() {
		// The transition hook runs before super.onBackPressed, while this activity is still the
		// current one.
		CommonUtils.onScreenTransition(this);
		super.onBackPressed();
	}
	
	public LayoutInflater getInflater(){
		return getLayoutInflater();
	}
	
	/**
	 * loadAds is called once from initViews; logCategorySelected is called on each tap with its
	 * exceptions swallowed; getItemView builds every row for CategoryAdapter.
	 */
	protected abstract void loadAds();
	protected abstract void logCategorySelected(Category item);
	public abstract View getItemView(int position, View convertView, ViewGroup parent, CategoryAdapter adapter);
}
