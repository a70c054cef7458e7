/*
 * Holds one programme-guide entry and turns its start timestamp into a Calendar and a Date when it
 * is constructed. getDate, getTime, getCalendar and getTimformat all read what the parsing
 * constructor computed. The no-argument constructor leaves date and calendar null, so those
 * getters need an instance built from a timestamp. The setters change only the stored strings,
 * never the parsed date.
 */
package com.norlaNo.streamnation;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class EpgLivech {

	private String timestamp_start;
	private String timestamp_stop;
	private String title;
	private String description;
	private String id;	
	Date date;
	int i=0;
	private Calendar calendar;
	public EpgLivech(){

	}
	public EpgLivech(String id,String timestamp_start,String timestamp_stop,String title,String description){
		this.timestamp_start = timestamp_start;
		this.timestamp_stop = timestamp_stop;
		this.title = title;
		this.description  = description;
		this.id = id;
		
		// Split the "yyyyMMddHHmm ss +hhmm" style timestamp into its parts
		String year="",mont="",day="",hour="",minute="",offset="",simbol="";
		// Characters 0-3 give the year, 4-5 the month, 6-7 the day, 8-9 the hour and 10-11 the
		// minute. Character 15 is the offset sign and 16-17 are the offset hours. A string shorter
		// than 17 characters leaves offset empty, and parseInt then throws.
		for (int i = 0; i < timestamp_start.length() ; i++)
		{
			if (i < 4 && i >= 0)
				year+=timestamp_start.charAt(i);
			if (i < 6 && i >= 4)
				mont+=timestamp_start.charAt(i);
			if (i < 8 && i >= 6)
			day+=timestamp_start.charAt(i);
			if (i < 10 && i >= 8)
				hour+=timestamp_start.charAt(i);
			if (i < 12 && i >= 10)
				minute+=timestamp_start.charAt(i);
			if (i < 16 && i >= 15)
				simbol+=timestamp_start.charAt(i);
			if (i < 18 && i >= 16)
				offset+=timestamp_start.charAt(i);
		}
		int offestnosimbol = Integer.parseInt(offset);
		if (simbol.compareTo("+") == 0)
			offset=""+offestnosimbol;
		else
			offset=simbol+""+offestnosimbol;
		timestamp_start = year+mont+day+hour+minute;

		// The zone is read from the field, which still holds the full original string, so
		// characters 16-19 are the four offset digits. For example, '+' with '0100' gives the zone
		// GMT+0100, and the fields set below are read as local time in that zone.
		calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT" + simbol + this.timestamp_start.substring(16, 20)));
		calendar.set(Calendar.YEAR,Integer.parseInt(year));
		calendar.set(Calendar.MONTH, Integer.parseInt(mont)-1);
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
		calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
		calendar.set(Calendar.SECOND, 0);
		date = calendar.getTime();
	}
	
	public String getDate()
	{
		// Date's year and month accessors count from 1900 and from 0. They report the instant in
		// the device's default time zone, not in the programme's offset.
		String year = ""+(date.getYear()+1900);
		String month = ""+(date.getMonth()+1);
		String day = ""+date.getDate();
		if (month.length() <= 1)
			month="0"+month;
		if (day.length() <= 1)
			day="0"+day;
		return month+"-"+day+"-"+year;
	}
	
	public String getTime()	{
		String hours = ""+date.getHours();
		String minutes = ""+date.getMinutes();
		if (hours.length() <= 1)
			hours="0"+hours;
		if (minutes.length() <= 1)
			minutes="0"+minutes;
		return hours+":"+minutes;
	}
	
	public Calendar getCalendar(){
		
		return calendar;
	}
	
	public String getTimformat()
	{
		return calendar.getTime().toLocaleString();
	}
	
	
	public String getTimestamp_start() {
		return timestamp_start;
	}

	public void setTimestamp_start(String timestamp_start) {
		this.timestamp_start = timestamp_start;
	}

	public String getTimestamp_stop() {
		return timestamp_stop;
	}

	public void setTimestamp_stop(String timestamp_stop) {
		this.timestamp_stop = timestamp_stop;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	

}
