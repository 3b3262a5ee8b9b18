/*
 * Keeps the app's local content in step with a remote API as a background task. Every run first
 * asks whether a newer revision exists. A CHECK request then makes sure the bundled map file is on
 * disk and answers the handler with NOTIFY (update available) or COMPLETE. DO_UPDATE refreshes
 * structure, articles and filters into content-provider tables, downloads and unpacks the
 * revision's zip package, and finishes with COMPLETE. The errors flag is shared by the steps of
 * one run: any JSON failure it records stops the stored revision and last-update time from
 * advancing, so the next run requests the same data again.
 */
package com.mc.invisiblestudio.malta.updater;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.mc.invisiblestudio.malta.Config;
import com.mc.invisiblestudio.malta.database.MaltaContentProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Updater extends AsyncTask<Object, Object, Object> {
	private Activity activity;
	/**
	 * Both come from the default shared preferences. prefs is read for preference_revision and
	 * preference_last_update, and edit writes them back only after error-free steps.
	 */
	private SharedPreferences.Editor edit;
	private SharedPreferences prefs;
	
	// messaggi
	public static final int CHECK = 133;
	/**
	 * CHECK and DO_UPDATE are the values expected as the first execute argument. Any other value
	 * makes doInBackground do nothing beyond the revision check.
	 */
	public static final int DO_UPDATE = 134;
	
	// callbacks
	public static final int NOTIFY = 438;
	public static final int COMPLETE = 394;
	/**
	 * The only callback code that carries data: a percentage in arg1, sent both by the parsing
	 * loops here and by FileDownloader.
	 */
	public static final int UPDATE_DOWNLOAD = 334;
	
	/**
	 * Set by JSON failures in set_structure and set_articles. Once true, it blocks both saved
	 * preferences for the rest of this run.
	 */
	private boolean errors;
	private Handler handler;
	
	/**
	 * Filled during set_structure with the link_id of every link whose link_to is 0.
	 */
	private ArrayList<Integer> ids;
	public Updater(Activity activity, Handler handler) { 
		this.activity = activity;
		ids = new ArrayList<Integer>();
		errors = false;
		this.handler = handler;
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
		edit = sp.edit();
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		
	}
	@Override
	protected Object doInBackground(Object... src) {
		// Runs before the switch for every request, so DO_UPDATE takes the revision to download
		// from this same reply.
		Object[] check_data = check_revision();
		
		switch ((Integer) src[0]) {
		case CHECK:
			// controlla la mappa
			checkMap();
			
			// check_data[0] is false whenever the check request or its parsing failed, so network
			// trouble ends in COMPLETE rather than NOTIFY.
			if((Boolean) check_data[0]) {
				// segnala all'activity che c'è un update disponibile
				Message msg = new Message();
                msg.what = NOTIFY;

                handler.sendMessage(msg);
			} else {
				// l'updater ha finito il lavoro di update
				Message msg = new Message();
				msg.what = COMPLETE;
				handler.sendMessage(msg);
			}
			
			break;
			

		// The tables are refreshed before the package download, and download_package reads errors
		// afterwards. A parse failure here therefore keeps the revision number from being saved
		// even if the package unpacks.
		case DO_UPDATE:
			// scarica con un file downloader i dati
			set_structure();
			set_articles();
			set_filters();
			
			// This is current_revision as the server sent it. It is built into the package URL and
			// later parsed as an int.
			String rev_id = (String) check_data[1];
			download_package(rev_id);
			
			Message msg = new Message();
			msg.what = COMPLETE;
			handler.sendMessage(msg);
			
			break;
		default:
			break;
		}
		return null;
	}
	
	protected void onPostExecute(Long result) {
	}
	
	/**
	 * Replaces the local package content with the content of one revision.
	 */
	private void download_package(String rev_id) {
		// check[0] records the download and check[1] the unpack. The downloads folder is emptied
		// first, so it holds only this revision's zip.
		boolean check[] = new boolean[2];
		
		// dichiaro il path
		File path_file=new File(Config.get_path() + "/downloads");
		// cancello la cartella downloads
		Commons.deleteDir(path_file);
		
		// download del pacchetto
		FileDownloader fd = new FileDownloader("http://www.content-host.example/admin/packages/package-"+rev_id+".zip", Config.get_path() + "/downloads",handler);
		check[0] = fd.run();
		
		// decompress del pacchetto
		Decompress d = new Decompress(Config.get_path() + "/downloads/package-"+rev_id+".zip", Config.get_path() + "/data");
		// Decompress wipes the data folder only when the zip exists, so a failed download keeps
		// the old content and yields false.
		check[1] = d.run();

		// Saving the revision is the last step. If anything failed, the stored number stays
		// unchanged and the same revision is offered again at the next check.
		if(check[0] && check[1] && !errors) {
			// aggiorno la revisione
			edit.putInt("preference_revision", Integer.parseInt(rev_id));
			edit.commit();
		}
		
	}
	
	/**
	 * Sends the stored revision (0 if none yet) and returns {new_data, current_revision}. On a
	 * null reply or bad JSON it returns {false, null}.
	 */
	private Object[] check_revision() {
		String data = GET.getResult(activity, "http://www.content-host.example/admin/api?action=check&revision="+prefs.getInt("preference_revision", 0));
		Object[] ritorno = new Object[2];
		if(data != null ) {
			try {
				JSONObject result = new JSONObject(data);
				ritorno[0] = result.getBoolean("new_data");
				ritorno[1] = result.getString("current_revision");
				return ritorno;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ritorno[0] = false;
		return ritorno;
	}
	
	/**
	 * Performs a full rebuild: all categories and links are deleted before parsing, so the tables
	 * hold only what the reply lists. A JSON failure partway through leaves only the rows inserted
	 * before it and sets errors.
	 */
	private void set_structure() {
		String data = GET.getResult(activity, "http://www.content-host.example/admin/api?action=structure");		
		if(data != null) {
			// cancello le vecchie categorie
			activity.getContentResolver().delete(MaltaContentProvider.CATEGORY_CONTENT_URI, null,null);
			activity.getContentResolver().delete(MaltaContentProvider.LINK_CONTENT_URI, null,null);
			// comincio l'analisi
			try {
				JSONArray pages = new JSONArray(data);
				for(int k = 0; k < pages.length(); k++) { 
					
					JSONObject page = pages.getJSONObject(k);
					JSONArray categories = page.getJSONArray("categories");
					for(int i = 0; i < categories.length(); i++) {
						JSONObject category = categories.getJSONObject(i);
						
						ContentValues cv = new ContentValues();
						cv.put("category_id", getJSONInt(category, "category_id"));
						cv.put("page_id", getJSONInt(category, "page_id"));
						cv.put("title_en", getJSONString(category, "title_en"));
						cv.put("title_it", getJSONString(category, "title_it"));
						cv.put("title_de", getJSONString(category, "title_de"));
						cv.put("title_fr", getJSONString(category, "title_fr"));
						cv.put("sort", getJSONInt(category, "sort"));
						activity.getContentResolver().insert(MaltaContentProvider.CATEGORY_CONTENT_URI, cv);
						
						JSONArray links = null;
						if(category.has("links"))
							links = category.getJSONArray("links");
						
						if(links != null) {
							for(int j = 0; j < links.length(); j++) {
								JSONObject link = links.getJSONObject(j);
								
								// getJSONInt gives 0 for a missing or null link_to as well, so
								// those links are gathered too.
								if(getJSONInt(link, "link_to") == 0)
									ids.add(Integer.parseInt(link.getString("link_id")));
								
								ContentValues cv_link = new ContentValues();
								cv_link.put("link_id", getJSONInt(link, "link_id"));
								cv_link.put("category_id", getJSONInt(link, "category_id"));
								cv_link.put("link_type", getJSONInt(link, "link_type"));
								cv_link.put("link_to", getJSONInt(link, "link_to"));
								cv_link.put("sort", getJSONInt(link, "sort"));
								cv_link.put("thumb", getJSONString(link, "thumb"));
								cv_link.put("title_en", getJSONString(link, "title_en"));
								cv_link.put("title_it", getJSONString(link, "title_it"));
								cv_link.put("title_de", getJSONString(link, "title_de"));
								cv_link.put("title_fr", getJSONString(link, "title_fr"));
								cv_link.put("subtitle_en", getJSONString(link, "subtitle_en"));
								cv_link.put("subtitle_it", getJSONString(link, "subtitle_it"));
								cv_link.put("subtitle_de", getJSONString(link, "subtitle_de"));
								cv_link.put("subtitle_fr", getJSONString(link, "subtitle_fr"));
								activity.getContentResolver().insert(MaltaContentProvider.LINK_CONTENT_URI, cv_link);
							}
						}
					}
					
					// The page's old slides are deleted whether or not the reply has new ones, so
					// a page that lost all its slides on the server loses them locally too.
					JSONArray slides = null;
					if(page.has("slides"))
						slides = page.getJSONArray("slides");
					
					// cancello le slide della pagina
					clear_slide_from_page(getJSONString(page, "page_id"));
					
					if(slides != null) {
						set_slides(slides, "-1", getJSONString(page, "page_id"));
					}
					
					Message msg = new Message();
					// Example: with 4 pages, arg1 goes 0, 25, 50, 75; the loop itself never
					// reports 100.
					msg.arg1 = (k * 100 / pages.length());
		            msg.what = UPDATE_DOWNLOAD;

		            handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				errors = true;
				e.printStackTrace();
				
			}
		}
	}
	
	/**
	 * Works incrementally: it asks only for articles changed since the stored last_update (0 on
	 * the first run, meaning everything). It saves the server's new last_update only if no error
	 * was recorded in this run, including one from set_structure.
	 */
	private void set_articles() {
		String data = GET.getResult(activity, "http://www.content-host.example/admin/api?action=article&time="+prefs.getLong("preference_last_update", 0));
		long last_update = 0;
		if(data != null) {
			try {
				JSONObject out = new JSONObject(data);
				JSONArray articles = out.getJSONArray("articles");
				last_update = Long.parseLong(out.getString("last_update"));
				
				
				for(int i = 0; i < articles.length(); i++) { 
					JSONObject obj = articles.getJSONObject(i);
					
					ContentValues cv = new ContentValues();
					cv.put("article_id", getJSONInt(obj, "article_id"));
					cv.put("last_update", getJSONInt(obj, "last_update"));
					cv.put("title_en", getJSONString(obj, "title_en"));
					cv.put("title_it", getJSONString(obj, "title_it"));
					cv.put("title_de", getJSONString(obj, "title_de"));
					cv.put("title_fr", getJSONString(obj, "title_fr"));
					cv.put("subtitle_en", getJSONString(obj, "subtitle_en"));
					cv.put("subtitle_it", getJSONString(obj, "subtitle_it"));
					cv.put("subtitle_de", getJSONString(obj, "subtitle_de"));
					cv.put("subtitle_fr", getJSONString(obj, "subtitle_fr"));
					cv.put("content_en", getJSONString(obj, "content_en"));
					cv.put("content_it", getJSONString(obj, "content_it"));
					cv.put("content_de", getJSONString(obj, "content_de"));
					cv.put("content_fr", getJSONString(obj, "content_fr"));
					
					// controllo se ci sono le geo localizzazioni
					if(obj.has("geoloc")) {
						// Only the first geolocation in the array is stored.
						JSONObject loc = obj.getJSONArray("geoloc").getJSONObject(0);
						set_geoloc(getJSONString(loc, "lat"), getJSONString(loc, "lon"), getJSONInt(loc, "article_id"), getJSONInt(loc, "page_id"), getJSONInt(loc, "geoloc_id"), getJSONInt(loc, "geocat_id"));
					}
					
					// cancello le slide dell'articolo
					clear_slide(obj.getString("article_id"));
					// The article's old slides were deleted just above even when the reply has
					// none, so slides are replaced, not merged.
					if(obj.has("slides")) {
						set_slides(obj.getJSONArray("slides"), obj.getString("article_id"), "-1");
					}

					// Works as an upsert keyed on article_id: the row is updated if one exists and
					// inserted otherwise.
					if(checkArticle(obj.getString("article_id")))
						activity.getContentResolver().update(MaltaContentProvider.ARTICLE_CONTENT_URI, cv, "article_id=?", new String[] { obj.getString("article_id") });
					else
						activity.getContentResolver().insert(MaltaContentProvider.ARTICLE_CONTENT_URI, cv);
						
					Message msg = new Message();
					msg.arg1 = (i * 100 / articles.length());
		            msg.what = UPDATE_DOWNLOAD;

		            handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				errors = true;
				e.printStackTrace();
				
			}
			
			if(!errors) {
				edit.putLong("preference_last_update", last_update);
				edit.commit();
			}
		}
	}
	
	/**
	 * Deletes any row with the same geoloc_id before inserting, so sending the same location again
	 * never duplicates it.
	 */
	private void set_geoloc(String lat, String lon, int article_id, int page_id, int geo_id, int geocat) {
		activity.getContentResolver().delete(MaltaContentProvider.GEOLOC_CONTENT_URI, "geoloc_id="+geo_id, null);
		ContentValues cv = new ContentValues();
		cv.put("geoloc_id", geo_id);
		cv.put("geocat_id", geocat);
		cv.put("article_id", article_id);
		cv.put("lat", lat);
		cv.put("lon", lon);
		activity.getContentResolver().insert(MaltaContentProvider.GEOLOC_CONTENT_URI, cv);
		
	}
	
	/**
	 * A slide that fails to parse is skipped while the rest are still inserted, and failures here
	 * never set errors.
	 */
	private void set_slides(JSONArray s_out, String article_id, String page) {
		
		for(int i = 0; i < s_out.length(); i++) { 
			try {
				JSONObject slide_singola = s_out.getJSONObject(i);
				
				ContentValues cv = new ContentValues();
				cv.put( "slider_id", getJSONInt( slide_singola, "slider_id"));
				cv.put(" article_id", getJSONInt( slide_singola, "article_id"));
				cv.put("page_id", getJSONInt( slide_singola, "page_id"));
				cv.put("thumb", getJSONString( slide_singola, "thumb"));
				cv.put("full", getJSONString( slide_singola, "full"));
				cv.put("title_en", getJSONString( slide_singola, "title_en"));
				cv.put("title_it", getJSONString( slide_singola, "title_it"));
				cv.put("title_de", getJSONString( slide_singola, "title_de"));
				cv.put("title_fr", getJSONString( slide_singola, "title_fr"));
				cv.put("sort", getJSONInt( slide_singola, "sort"));
				activity.getContentResolver().insert(MaltaContentProvider.SLIDER_CONTENT_URI, cv);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Filters are cleared only after the reply parses as an array, so an unparseable reply keeps
	 * the old filters. None of these failures set errors.
	 */
	private void set_filters() {
		String data = GET.getResult(activity, "http://www.content-host.example/admin/api?action=filters");	
		if(data != null) {
			try {
				JSONArray filters = new JSONArray(data);
				clear_filters();
				for(int i = 0; i < filters.length(); i++) {
					try {
						JSONObject filter = filters.getJSONObject(i);
						
						ContentValues cv = new ContentValues();
						cv.put("category_id", getJSONInt(filter, "category_id"));
						cv.put("title_en", getJSONString(filter, "title_en"));
						cv.put("title_it", getJSONString(filter, "title_it"));
						cv.put("title_de", getJSONString(filter, "title_de"));
						cv.put("title_fr", getJSONString(filter, "title_fr"));
						activity.getContentResolver().insert(MaltaContentProvider.FILTERS_CONTENT_URI, cv);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	
	/**
	 * org.json's isNull is true both for a missing key and for an explicit null, so either case
	 * yields an empty string.
	 */
	private String getJSONString(JSONObject obj, String value) {
		String ritorno = "";
		if(obj.isNull(value)) { 
			ritorno = "";
		} else {
			try {
				ritorno = obj.getString(value);
			} catch (JSONException e) {
			}
		}
		return ritorno;
	}
	
	/**
	 * Reads the value as a string and parses it, so 12 and "12" both give 12. A missing or null
	 * value gives 0.
	 */
	private Integer getJSONInt(JSONObject obj, String value) {
		Integer ritorno = null;
		if(obj.isNull(value)) { 
			ritorno = 0;
		} else {
			try {
				ritorno = Integer.parseInt(obj.getString(value));
			} catch (JSONException e) {
				ritorno = 0;
			}
		}
		return ritorno;
	}
	
	
	/**
	 * True when at least one article row has this article_id.
	 */
	private boolean checkArticle(String id) {
		Cursor c = activity.getContentResolver().query(MaltaContentProvider.ARTICLE_CONTENT_URI, null, "article_id=?", new String[] { id }, null);
		boolean ris = (c.getCount() > 0);
		c.close();
		return ris;
	}
	
	private void clear_slide(String id) {
		Log.d("Clear slide", "Article id "+id);
		activity.getContentResolver().delete(MaltaContentProvider.SLIDER_CONTENT_URI, " article_id=?", new String[] { id });	
	}
	
	private void clear_slide_from_page(String p) {
		activity.getContentResolver().delete(MaltaContentProvider.SLIDER_CONTENT_URI, "page_id=?", new String[] { p });	
	}
	
	private void clear_filters() {
		activity.getContentResolver().delete(MaltaContentProvider.FILTERS_CONTENT_URI, null, null);	
	}
	
	/**
	 * Copies the map bundled in the app's assets into the content folder only when no file is
	 * there yet. An existing file is never refreshed here.
	 */
	private void checkMap() {
		File file = new File(Config.get_path()+"/malta.map");
		if(!file.exists()) {
			File path = new File(Config.get_path());
			path.mkdirs();
			
			try {
				copyFileFromAssets("malta.map", Config.get_path());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void copyFileFromAssets(String file, String destination_path) throws Exception {
		InputStream input = null;
        OutputStream output = null;
        
        try
        {
        	input = activity.getAssets().open(file);
           output = new FileOutputStream(new File(destination_path + "/" + file));
            byte[] data = new byte[1024];
       
            int count;
            while ((count = input.read(data, 0, 1024)) != -1) {
               output.write(data, 0, count);
            }

        } catch (Exception e) {
        	e.printStackTrace();
        	// no part copy stays behind as the map, so the next check copies it again
        	new File(destination_path + "/" + file).delete();
        } finally {
          try {
                   if (input != null) {
                       input.close();
                    }
               } catch (IOException e) {
               }
          try {
                   if (output != null) {
                       output.close();
                    }
               } catch (IOException e) {
               }
        }
	}

	
}
