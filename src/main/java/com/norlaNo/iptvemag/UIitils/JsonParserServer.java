/*
 * Parses the panel JSON for one content type into a list of ChanelStructure and a list of distinct
 * categories, then tells CATEGOTY the parse is done. The live argument picks the type by matching
 * each entry's "live" integer. The constructor does all the work and stores itself in the static
 * instance, so other screens read the latest parse through getChanel_list, getCategory_list and
 * wrapChannelURL. available_channels may be an object keyed by numeric ids or an array. Both paths
 * filter by type, number the kept channels by position, and add each new category once after a
 * leading "all" entry.
 */
package com.norlaNo.iptvemag.UIitils;

import android.content.Context;

import com.norlaNo.streamnation.CATEGOTY;
import com.norlaNo.streamnation.CategoryValues;
import com.norlaNo.streamnation.ChanelStructure;
import com.norlaNo.streamnation.ServerInfo;
import com.norlaNo.streamnation.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonParserServer {
	
	// Array with available channels
	private ArrayList<ChanelStructure> chanel_list = new ArrayList<ChanelStructure>();
	private ArrayList<CategoryValues> categoryValues = new ArrayList<CategoryValues>();
	/**
	 * Replaced on every construction, so readers always see the most recent parse.
	 */
	public static JsonParserServer instance;
	

	// This Json contains all the data of the user and the server
	private JSONObject Jsonparser;

	private UserInfo user_info;
	private ServerInfo server_info;

	// Constructor
	public JsonParserServer(String json, Context context,int live) {
	instance= this;
		try {
			Jsonparser = new JSONObject(json);
		
			user_info = new UserInfo(Jsonparser.optJSONObject("user_info"));
			server_info = new ServerInfo(Jsonparser.optJSONObject("server_info"));
			// The field is read as a string and tokenized again so that its first value decides
			// the shape, object or array. If it is neither, both lists stay empty, even without
			// "all", and the callback below still runs.
			Object availableChannels = new JSONTokener(
					Jsonparser.getString("available_channels"))
					.nextValue();
			
			// There are two different use cases
			if (availableChannels instanceof JSONObject) {
				
				JSONObject JSONchan = new JSONObject(
						Jsonparser.getString("available_channels"));
				Iterator<String> iter = JSONchan.keys();
				ArrayList<String> s = new ArrayList<String>();
				while (iter.hasNext()) {
					String key = iter.next();
					s.add(key);
				}
				// Object keys come back in no set order, so they are parsed as ints and sorted
				// ascending. For example, keys "12", "3" and "7" give 3, 7, 12, and channels are
				// added in that order. A non-numeric key throws NumberFormatException, which the
				// JSONException handler does not catch.
				int[] imte_array = BubbleSort(s);
				JSONObject json_tet = null;
				int j = 0;
				// "all" sits at index 0 with id -1, which is why getCategory_list(0) means every
				// channel.
				categoryValues.add(new CategoryValues(-1, "all"));
				for (int i = 0; i < imte_array.length; i++) {

					json_tet = JSONchan.getJSONObject("" + imte_array[i]);

					// This condition loads only entries of the requested type (live or VOD)
					if (json_tet.getInt("live") == live) {
						
						// j counts only the entries that are kept, so positions stay 0, 1, 2 and
						// so on even when entries of the other type are skipped.
						chanel_list.add(new ChanelStructure(context,json_tet, server_info,
								user_info, j));
						// is this var has the position of the channel into the
						// list
						j++;
						
						boolean isAddCat = false;
						// Linear duplicate check. An entry whose category_id is the text "null"
						// never adds a category, and since "all" is always present the loop runs
						// at least once. For example, ids 5, 5 and 9 give the categories all, 5
						// and 9.
						for (CategoryValues category : categoryValues) {
							
							if (JSONchan.getJSONObject(""+imte_array[i]).getString("category_id").compareTo("null")==0) {
								isAddCat =true;
								break;
							}
							else if (category.id == JSONchan.getJSONObject(""+imte_array[i]).getInt("category_id")
									) {
								isAddCat = true;
								break;
							} 
							
						}
						
						if (!isAddCat) {
							
								categoryValues.add(new CategoryValues(JSONchan
										.getJSONObject(""+imte_array[i]).getInt("category_id"),
										JSONchan
										.getJSONObject(""+imte_array[i]).getString("category_name")));	
													
						}
					
					}

				}
			} else if (availableChannels instanceof JSONArray) {
				JSONArray JSONchan = new JSONArray(
						Jsonparser.getString("available_channels"));
								
				categoryValues.add(new CategoryValues(-1, "all"));
				
				for (int i = 0; i < JSONchan.length(); i++) {
					if (JSONchan.getJSONObject(i).getInt("live") == live) {
						
						// The size before the add is used as the position, which gives the same
						// gap-free numbering as j does in the object path.
						chanel_list.add(new ChanelStructure(context,JSONchan.getJSONObject(i),
								server_info, user_info, chanel_list.size()));
						
							boolean isAddCat = false;
							for (CategoryValues category : categoryValues) {
								
								if (JSONchan.getJSONObject(i).getString("category_id").compareTo("null")==0) {
									isAddCat =true;
									break;
								}
								else if (category.id == JSONchan.getJSONObject(i).getInt("category_id")
										) {
									isAddCat = true;
									break;
								} 
								
							}
							
							if (!isAddCat) {
								
									categoryValues.add(new CategoryValues(JSONchan
											.getJSONObject(i).getInt("category_id"),
											JSONchan
											.getJSONObject(i).getString("category_name")));
									
							}
					}
							
				}
			}

			
		
			// Reached only after both lists are filled. CATEGOTY.instance must exist here, and it
			// dismisses its progress dialog.
			CATEGOTY.instance.callbackFisnishJson();

		} catch (JSONException e) {
			e.printStackTrace();
			// Relies on CATEGOTY.callbackFisnish having created _progress before the parse
			// started.
			CATEGOTY.instance._progress.dismiss();
			AlertMessage.showAlert("The server isn't allowed to display IPTV Json", context);
		}

	}

	// order an array list of strings to a arrayt of ints.
	public int[] BubbleSort(ArrayList<String> Snum) {
		int i, j;
		int[] num = new int[Snum.size()];
		for (i = 0; i < Snum.size(); i++)
			num[i] = Integer.parseInt(Snum.get(i));
		for (i = 0; i < num.length; i++) {
			for (j = i + 1; j < num.length; j++) {
				if (num[i] > num[j]) {
					int tmp = num[i];
					num[i] = num[j];
					num[j] = tmp;
				}
			}
		}
		return num;
	}



	public JSONObject getJsonparser() {
		return Jsonparser;
	}

	public void setJsonparser(JSONObject jsonparser) {
		Jsonparser = jsonparser;
	}

	public List<ChanelStructure> getChanel_list() {
		return chanel_list;
	}
	
	
	
	/**
	 * Id 0 returns chanel_list itself, not a copy. Any other id indexes categoryValues by
	 * position, not by category id. For example, 2 picks the second real category and returns the
	 * channels whose numeric category_id equals that category's id. Channels whose category is the
	 * text "null" appear only under 0, and an id at or past the list size throws.
	 */
	public List<ChanelStructure> getCategory_list(int id) {
		ArrayList<ChanelStructure> chtArray = new ArrayList<ChanelStructure>();
		
			if (id==0) {
				chtArray = chanel_list;				
			}else {
				for (ChanelStructure chamelStructure : chanel_list) {
					if (chamelStructure.getCategory_id().compareTo("null")!=0)
						if (categoryValues.get(id).id == Integer.parseInt(chamelStructure.getCategory_id())) {
							chtArray.add(chamelStructure);
						}
					
				}
			}
		
		return chtArray;
	}

	public ArrayList<CategoryValues> getCategoryValues() {
		return categoryValues;
	}

	public void setCategoryValues(ArrayList<CategoryValues> categoryValues) {
		this.categoryValues = categoryValues;
	}

	public JsonParserServer getInstance() {
		return instance;
	}

	public String wrapChannelURL(int possition) {
		String live = null;			
		


		String url = null;
		// getLive is compared as a string, so any value other than "1", including "0", builds a
		// movie URL.
		if ( chanel_list.get(possition).getLive().compareTo("1") == 0 ) {
			live = "live";
			url = "http://" + server_info.getUrl() + ":"
					+ server_info.getPort() + "/" + live + "/"
					+ user_info.getUsername() + "/" + user_info.getPassword()
					+ "/" + chanel_list.get(possition).getStream_id()
					+ "."
					+ user_info.getAllowed_output_formats().get(user_info.getAllowed_output_formats().size() - 1);
		}
		else {
			
			live = "movie";
			url = "http://" + server_info.getUrl() + ":"
					+ server_info.getPort() + "/" + live + "/"
					+ user_info.getUsername() + "/" + user_info.getPassword()
					+ "/" + chanel_list.get(possition).getStream_id()
					+ "."
					+ chanel_list.get(possition).getContainer_extension();
		}
		
		return url;
	}
}
