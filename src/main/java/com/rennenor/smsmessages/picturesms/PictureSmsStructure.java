/*
 * Serializable holder for one picture quote. Gson fills it from JSON keys matching its field
 * names, and it travels between activities as an intent extra. It exposes its tags as an array and
 * a fixed table of label and value rows.
 */
package com.rennenor.smsmessages.picturesms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PictureSmsStructure implements Serializable{
	
	String type= "";
	String title="";
	String author_name="";
	String author_url= "";
	String url="";
	String width="";
	String height="";
	
	String web_page="";
	
	String thumbnail_url="";
	String thumbnail_width="";
	String thumbnail_height="";
	String web_page_short_url="";
	String license="";
	String license_url="";
	String license_id="";
	String version="";
	String cache_age="";
	String provider_name="";
	String provider_url ="";
	
	/**
	 * getPictureTags splits this on commas without trimming, so "love, life" gives "love" and "
	 * life".
	 */
	String tags=""; //image tags in csv
	// rows of [info title, info value]
	static int infoCount= 6;
	/**
	 * Rebuilt on every getPictureQuoteInfoInArray call, and null until the first call.
	 */
	private String infoArray[][];
	
	private void fillInfoRow(int row){
		switch(row){
			case 0: infoArray[row][0]="Tags"; infoArray[row][1]=tags; break;
			case 1: infoArray[row][0]="Author Name"; infoArray[row][1]=author_name; break;
			case 2: infoArray[row][0]="Author Url"; infoArray[row][1]=author_url; break;
			case 3: infoArray[row][0]="License"; infoArray[row][1]=license; break;
			case 4: infoArray[row][0]="License URL"; infoArray[row][1]=license_url; break;
			// Row 5, the last of the six, takes this branch and holds two empty strings.
			default: infoArray[row][0]=""; infoArray[row][1]="";
		}
	}
	
	public String[][] getPictureQuoteInfoInArray(){
		infoArray= new String[infoCount][2];
		for(int i=0; i<infoCount; i++){
			fillInfoRow(i);
		}
		return infoArray;
	}
	
	public String[] getPictureTags(){
		try{
			// An empty tag string gives null rather than an empty array, and
			// PictureSmsGridViewActivity skips such quotes.
			if(tags.isEmpty()) {return null;}
			List<String> list = new ArrayList<String>(Arrays.asList(tags.split(",")));
			String[] tagArray= new String[list.size()];
			for(int i=0; i<list.size(); i++){
				tagArray[i]= list.get(i);
			}
			return tagArray;
		}
		catch(Exception e){
			return null;
		}
	}
	
	public String getLargeImageUrl(){ return url; }
	public String getThumbnailImageUrl(){ return thumbnail_url; }
	public String getType(){ return type; }
	public void setLargeImageUrl(String url){ this.url=url; }
	public void setThumbnailImageUrl(String url){ this.thumbnail_url=url; }
	public void setType(String type){ this.type= type; }

}
