/*
 * Builds one channel or movie record from a JSON object in the server's list, copying each field
 * as a string and using an empty string when a key is missing. The constructor then composes the
 * playback URL from the record, ServerInfo and UserInfo through wrapChannelURL, so server_info and
 * user_info must be non-null whenever data is. The inner Epg class holds descriptive movie fields
 * read the same way; the constructor never attaches one and leaves isEPG false.
 */
package com.norlaNo.streamnation;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

// Objeto Channel
public class ChanelStructure {

    /**
     * Stays null unless setEpg is called.
     */
    private Epg epg;
    private JSONObject data;
    private ServerInfo server_info;
    private UserInfo user_info;
    private int index;

    private String name;
    private String stream_id;
    private String category_id;
    private String category_name;
    private String live;
    private String container_extension;


    private String stream_icon;
    private String type_name;
    private String epg_channel_id;
    private String url;
    
    /**
     * ChannelListView reads this and opens EpgChannel for an item only when it is true.
     */
    public boolean isEPG;


    public class Epg {
        private String plot;
        private String cast;
        private String rating;
        private String director;
        private String releasedate;
        private String genre;
        private JSONObject data;

        /**
         * Every text field starts as an empty string, and data stays null.
         */
        public Epg() {
            this.plot = "";
            this.cast = "";
            this.rating = "";
            this.director = "";
            this.releasedate = "";
            this.genre = "";
        }

        public Epg(JSONObject data) {
            this.data = data;
            this.plot = getEPGString("plot");
            this.cast = getEPGString("cast");
            this.rating = getEPGString("rating");
            this.director = getEPGString("director");
            this.releasedate = getEPGString("releasedate");
            this.genre = getEPGString("genre");
        }

        public String getPlot() {
            return plot;
        }

        public void setPlot(String plot) {
            this.plot = plot;
        }

        public String getCast() {
            return cast;
        }

        public void setCast(String cast) {
            this.cast = cast;
        }

        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public String getDirector() {
            return director;
        }

        public void setDirector(String director) {
            this.director = director;
        }

        public String getReleasedate() {
            return releasedate;
        }

        public void setReleasedate(String releasedate) {
            this.releasedate = releasedate;
        }

        public String getGenre() {
            return genre;
        }

        public void setGenre(String genre) {
            this.genre = genre;
        }

        /**
         * A key missing from this Epg's data throws JSONException; the exception is printed and
         * the empty default is returned.
         */
        private String getEPGString(String key) {
            String val = "";

            if (key == null) return val;
            try {
                val = data.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (val == null) val = "";
            return val;
        }
    }


    /**
     * When data is null nothing is assigned, so every string field stays null and getUrl returns
     * null.
     */
    public ChanelStructure(Context activity, JSONObject data, ServerInfo server_info, UserInfo user_info, int index) {
    	
    	if (data!=null){
        this.data = data;
        this.server_info = server_info;
        this.user_info = user_info;
        this.index = index;

        this.name = getString("name");
        this.stream_id = getString("stream_id");
        this.category_id = getString("category_id");
        this.category_name = getString("category_name");
        this.live = getString("live");
        this.container_extension = getString("container_extension");

        this.stream_icon = getString("stream_icon");
        this.type_name = getString("type_name");
        this.epg_channel_id = getString("epg_channel_id");
        
        this.isEPG =false;

        // The URL is composed only once, here. Later setters do not rebuild it, so after changing
        // the stream id or the live flag, pass a new wrapChannelURL result to setUrl.
        this.url = wrapChannelURL();
    	}
    }

    /**
     * Android's JSONObject.getString turns numbers into text, so a stream_id of 42 becomes "42". A
     * missing key throws JSONException, which is logged, and the method returns "".
     */
    private String getString(String key) {
        String val = "";

        if (key == null) return val;
        try {
            val = data.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (val == null) val = "";
        return val;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Epg getEpg() {
        return epg;
    }

    public void setEpg(Epg epg) {
        this.epg = epg;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public void setEpg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    public String wrapChannelURL() {
        String end_point = "live", extension = "ts";
        if (this.getLive().compareTo("1") != 0) {
            end_point = "movie";
            extension = this.getContainer_extension();
        } else {
            extension = user_info.getAllowed_output_formats().get(user_info.getAllowed_output_formats().size() - 1);
        }

        String url =
                "http://"
                        + server_info.getUrl() + ":"
                        + server_info.getPort() + "/"
                        + end_point + "/"
                        + user_info.getUsername() + "/"
                        + user_info.getPassword() + "/"
                        + this.getStream_id() + "."
                        + extension;

        return url;
    }

}
