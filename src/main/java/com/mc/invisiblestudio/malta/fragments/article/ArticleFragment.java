/*
 * Shows one article from the content provider. onCreateView inflates the layout, sizes the slide
 * area from the screen width and sets up a WebView whose link handler sends taps to viewers, other
 * apps or a mail prompt. onActivityCreated then reads the article row and its slide rows for the
 * id passed in the arguments. makeDocument picks the title, subtitle and body columns for the
 * current language, wraps the body in styled HTML and points server image paths at local files
 * before loading it. fill_gallery turns the slide rows into an adapter and keeps a GenIndicator in
 * step with the selected slide.
 */
package com.mc.invisiblestudio.malta.fragments.article;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mc.invisiblestudio.malta.Config;
import com.mc.invisiblestudio.malta.R;
import com.mc.invisiblestudio.malta.database.MaltaContentProvider;
import com.mc.invisiblestudio.malta.multimedia.ImageViewer;
import com.mc.invisiblestudio.malta.multimedia.VideoViewer;
import com.mc.invisiblestudio.malta.updater.Commons;

import java.util.ArrayList;

public class ArticleFragment extends Fragment {



	/**
	 * Argument key for the article id; when no arguments are set, the fragment uses id 1.
	 */
	public static final String ARTICLE_ID = "com.mc.invisiblestudio.malta.article_id";

	private int article_id;
	private View view;
	private WebView webview;
	private SliderGallery gallery;
	private GenIndicator gen;
	/**
	 * Screen width and the slide height derived from it in onCreateView; fill_gallery later passes
	 * both to the adapter, so onCreateView must run first.
	 */
	private int width;
	private int height;

	private LinearLayout content_article;
	private LinearLayout slider_container;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		view = inflater.inflate(R.layout.article_fragment, container, false);

		width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// The int cast truncates, so the slide height is the width divided by the scale constant,
		// rounded down.
		height = (int) (width / Config.SLIDE_SCALE_CONSTANT);

		gallery = (SliderGallery) view.findViewById(R.id.slider);
		content_article = (LinearLayout) view.findViewById(R.id.content_article);
		slider_container = (LinearLayout) view.findViewById(R.id.slider_container);	
		// The slider area is 30 pixels taller than a slide; if the article has no slides,
		// onActivityCreated removes the whole container.
		slider_container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height + 30));
		
		gallery.setSpeed(width * 2.0F);
		webview = (WebView) view.findViewById(R.id.webview);
		webview.getSettings().setBlockNetworkImage(false);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setDefaultTextEncodingName("utf-8");

		webview.setWebViewClient(new WebViewClient() {

			// Returning true on every path means the WebView never navigates by itself; each link
			// is handed off, and any scheme other than http, https or mailto is silently dropped.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// relative links point to the article site
				if (url.startsWith("/"))
					url = "http://www.articles.example" + url;

				// After the prefix, a link such as /page is an absolute http URL and takes the
				// same branches as an external link.
				if (url.startsWith("http:") || url.startsWith("https:")) {

					// Video files open only when mobile data or Wi-Fi is on; otherwise an error
					// dialog is shown and nothing is launched.
					if (url.endsWith(".mp4") || url.endsWith(".m4a")
							|| url.endsWith(".m4v")) {

						Intent intent = new Intent(getActivity()
								.getApplicationContext(),
								VideoViewer.class);
						boolean connected = (Commons
								.isDataEnabled(getActivity()) || Commons
								.isWifiEnabled(getActivity()));
						if (connected) {
							intent.putExtra(VideoViewer.INTENT_VIDEO, url);
							getActivity().startActivity(intent);
						} else {
							AlertDialog dialog = new AlertDialog.Builder(
									getActivity()).setTitle(R.string.error)
									.setMessage(R.string.noconnection)
									.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();

							dialog.show();
						}
					} else if (url.endsWith(".jpg") || url.endsWith(".png")) {
						Intent intentImg = new Intent(getActivity()
								.getApplicationContext(),
								ImageViewer.class);

						intentImg.putExtra(ImageViewer.IMAGE_INTENT, url);
						getActivity().startActivity(intentImg);
					} else {
						// Any other web URL goes to whichever app handles ACTION_VIEW.
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.setData(Uri.parse(url));
						getActivity().startActivity(i);
					}
				} else if (url.startsWith("mailto:")) {

					// The user is asked before a mail link is followed; only on yes is the URL
					// parsed with MailTo and split into recipient, body, subject and CC extras for
					// a send intent of type message/rfc822.
					final String the_url = url;
					AlertDialog dialog = new AlertDialog.Builder(getActivity())
							.setMessage(R.string.mail)
							.setNegativeButton(R.string.no,
									new Dialog.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int arg1) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(R.string.yes, new Dialog.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int arg1) {
									Intent intent = new Intent(Intent.ACTION_SEND);
									final MailTo mt = MailTo.parse(the_url);

									intent.putExtra(Intent.EXTRA_EMAIL,
											new String[] { mt.getTo() });
									intent.putExtra(Intent.EXTRA_TEXT,
											mt.getBody());
									intent.putExtra(Intent.EXTRA_SUBJECT,
											mt.getSubject());
									intent.putExtra(Intent.EXTRA_CC, mt.getCc());
									intent.setType("message/rfc822");
									getActivity().startActivity(intent);
								}
							}).create();

					dialog.show();
				}

				return true;

			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});

		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			article_id = getArguments().getInt(ARTICLE_ID);
		} else
			article_id = 1;

		// Only the first matching row is used; the id is an int, so concatenating it into the
		// selection gives a plain numeric filter.
		Cursor cursor = getActivity().getContentResolver().query(
				MaltaContentProvider.ARTICLE_CONTENT_URI,
				null,
				"article_id=" + article_id, null, null);
	

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			makeDocument(cursor);
		}
		cursor.close();

		// Slides are sorted by the sort column; when there are none, the slider container is
		// removed so no empty gap remains.
		Cursor g_cursor = getActivity().getContentResolver().query(MaltaContentProvider.SLIDER_CONTENT_URI,
				null, " article_id=" + article_id, null, "sort");
		if(g_cursor.getCount() > 0){
			fill_gallery(g_cursor);
		}else
			content_article.removeView(slider_container);
		g_cursor.close();

	}

	private void makeDocument(Cursor cursor) {
		// English column names are the defaults, so any language index outside 0 to 3 falls back
		// to English.
		String title = "title_en";
		String i_content = "content_en";
		String subtitle = "subtitle_en";

		int lang = Commons.getLanguage(getActivity());
		switch (lang) {
		case 0: // en
			title = "title_en";
			subtitle = "subtitle_en";
			i_content = "content_en";
			break;
		case 1: // it
			title = "title_it";
			subtitle = "subtitle_it";
			i_content = "content_it";
			break;

		case 2: // de
			title = "title_de";
			subtitle = "subtitle_de";
			i_content = "content_de";
			break;

		case 3: // fr
			title = "title_fr";
			subtitle = "subtitle_fr";
			i_content = "content_fr";
			break;

		default:
			break;
		}
		title = cursor.getString(cursor.getColumnIndex(title));
		subtitle = cursor.getString(cursor.getColumnIndex(subtitle));
		i_content = cursor.getString(cursor.getColumnIndex(i_content));

		TextView v_title = (TextView) view.findViewById(R.id.title);
		TextView v_subtitle = (TextView) view.findViewById(R.id.subtitle);

		v_title.setText(Html.fromHtml(title));
		v_subtitle.setText(Html.fromHtml(subtitle));

		// Only blank lines written as CRLF CRLF become line breaks; single line endings stay as
		// whitespace, which HTML collapses.
		i_content = i_content.replace("\r\n\r\n", "<br/>");

		i_content = "<!doctype html><html><head><style>body { background: #1D2227; color: #D0D0D0; }"
				+ "strong,h3 { color: #bd0000; font-size: 16px; } .italic { font-style: italic; } "
				+ "a { color: #3BC1FF; text-decoration: none; } "
				+ "img {width: 100%; height: auto;}"
				+ "ul { padding-left: 20px; margin: 0; } "
				+ "ul li { padding: 0px; margin: 0;}"
				+ "</style></head><body>"
				+ i_content
				+ "</body></html>";

		

		// The image rewrite runs on the whole wrapped document, just before it is loaded.
		i_content = filter_img(i_content);
		webview.loadDataWithBaseURL("", i_content, "text/html", "utf-8", "");

	}

	private void fill_gallery(Cursor cursor) {
		ArrayList<SlideImage> paths = new ArrayList<SlideImage>();
		cursor.moveToFirst();

		// Each row yields a SlideImage whose titles are in the order en, it, de, fr, the same
		// order as the language indices in makeDocument.
		while (!cursor.isAfterLast()) {
			String[] titles = { 
					cursor.getString(cursor.getColumnIndex("title_en")), 
					cursor.getString(cursor.getColumnIndex("title_it")),
					cursor.getString(cursor.getColumnIndex("title_de")),
					cursor.getString(cursor.getColumnIndex("title_fr")) 
					};
			paths.add(new SlideImage(cursor.getString(cursor.getColumnIndex("thumb")), 
					cursor.getString(cursor.getColumnIndex("full")), titles));
			cursor.moveToNext();
		}

		ImageAdapter adapter = new ImageAdapter(getActivity(), paths);
		adapter.setSize(width, height);
		
		gallery.setAdapter(adapter);

		LinearLayout indicators = (LinearLayout) view
				.findViewById(R.id.indicator_container);
		// One dot per row; refresh(0) lights the first dot to match the gallery's starting
		// position, and the listener lights the new dot on each selection.
		gen = new GenIndicator(cursor.getCount(), indicators, getActivity());
		gen.refresh(0);

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adv, View v,
					int position, long id) {
				
				gen.refresh(position);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	// rewrites server image paths to the locally stored images
	private String filter_img(String html) {
		return html.replaceAll("[<](/)?img src=\\\"/admin/images",
				"<img src=\\\"file://" + Config.images_path());
	}

}
