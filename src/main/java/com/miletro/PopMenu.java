/*
 * Wraps a ListView in a PopupWindow to show a drop-down menu of labelled icons. The constructor
 * picks one of two modes: choose 5 uses the second label and icon lists with PopAdapter2; any
 * other value uses the first lists with PopAdapter, which can also show an unread badge. Callers
 * fill the lists for that mode through the add methods, set an item click listener, then call
 * showAsDropDown and later dismiss. Only the lists for the chosen mode are created, and the other
 * pair stays null.
 */
package com.miletro;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Data.StaticString;

import java.util.ArrayList;

public class PopMenu {
	private ArrayList<String> itemList;
	private ArrayList<Integer> imageitemList;
	private ArrayList<String> seconditemList;
	private ArrayList<Integer> simageitemList;
	private Context context; 
	private PopupWindow popupWindow;
	private ListView listView;
	public static int GRID_ITEM_ICON_ID_LIST[] = {R.drawable.slidemenu_filetransfer_new, R.drawable.about, R.drawable.inst,R.drawable.menu_exit};
	
    
	
	public PopMenu(Context context,int choose) {
		this.context = context;
		if (choose == 5) {
			simageitemList = new ArrayList<Integer>(4);
			seconditemList = new ArrayList<String>(4);
		} else {
			itemList = new ArrayList<String>(7);
			imageitemList = new ArrayList<Integer>(7);
		}
		
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(choose == 5 ? new PopAdapter2() : new PopAdapter());
		if (StaticString.isEnglish.equals("YES")) {
			// The width is 250 dp in English and 200 dp otherwise, converted to pixels with the
			// StaticString.getMetrics scale; at scale 1.5, 200 dp becomes 300 px.
			popupWindow = new PopupWindow(view, dip2px(250, StaticString.getMetrics), ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			popupWindow = new PopupWindow(view, dip2px(200, StaticString.getMetrics), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		// A background drawable is set because PopupWindow relies on one to dismiss on outside
		// touches and on the back key on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());  
	}

	private String getRunningActivityName() {
		String contextString = context.toString();
		return contextString.substring(contextString.lastIndexOf(".") + 1, contextString.indexOf("@"));
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		listView.setOnItemClickListener(onItemClickListener);
	}
	
	/**
	 * Valid only when choose was not 5; otherwise itemList is null. Labels are appended in order,
	 * and each must match an icon at the same index in addimageItems.
	 */
	public void addItems(String[] items){
		for(String s : items) {
			itemList.add(s);
		}
	}
	public void addimageItems(int[] items){
		for(int s : items) {
			imageitemList.add(s);
		}
	}
	
	/**
	 * Valid only when choose was 5. Labels pair by index with the icons from addsimageItems.
	 */
	public void addsecondItems(String[] items){
		for(String s : items) {
			seconditemList.add(s);
		}
	}
	public void addsimageItems(int[] items){
		for(int s : items) {
			simageitemList.add(s);
		}
	}
	

	
	
	/**
	 * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 250 dp at scale
	 * 2.0 gives 500.5, which becomes 500.
	 */
	public static int dip2px( float dipValue ,float scale){
		return (int) (dipValue*scale + 0.5f);
	}
	
	/**
	 * Shown 10 px right of the anchor. Focus and outside-touch are set after showing, and update()
	 * applies them to the window that is already open.
	 */
	public void showAsDropDown(View parent){
		popupWindow.showAsDropDown(parent,10,0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}
    
	/**
	 * Adapter for the first mode. Row i shows itemList[i] with imageitemList[i], so the icon list
	 * must be at least as long as the label list.
	 */
	private final class PopAdapter extends BaseAdapter{
		
		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int position) {
			return itemList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once and keep their child views in a ViewHolder tag; recycled
			// rows reuse those views.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.popmenuimage, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.groupItem = (TextView) convertView.findViewById(R.id.tvGridItemText);
				holder.noreadshow = (ImageView) convertView.findViewById(R.id.noreadshow);
				holder.imageItem = (ImageView) convertView.findViewById(R.id.ivGridItemIcon);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.groupItem.setText(itemList.get(position));
			// Only the entry matching either of these two labels gets the unread badge, shown
			// while StaticString.noreadcount is non-zero. Every other branch sets it to GONE
			// because a recycled row may still show a badge from before.
			if (itemList.get(position).equals("\ufffd\u6faf\ufffd\u0431\ufffd") || itemList.get(position).equals("Alarm List")) {
				if (StaticString.noreadcount != 0) {
					holder.noreadshow.setVisibility(View.VISIBLE);
				} else {
					holder.noreadshow.setVisibility(View.GONE);
				}
			} else {
				holder.noreadshow.setVisibility(View.GONE);
			}
			holder.imageItem.setImageResource(imageitemList.get(position));
			return convertView;
		}
		
		private final class ViewHolder {
			TextView groupItem;
			ImageView imageItem;
			ImageView noreadshow;
		}



	}
	
	/**
	 * Adapter for choose 5. It pairs seconditemList and simageitemList by position in the same row
	 * layout, with no badge.
	 */
	private final class PopAdapter2 extends BaseAdapter{
		
		public int getCount() {
			return seconditemList.size();
		}

		public Object getItem(int position) {
			return seconditemList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.popmenuimage, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.group2Item = (TextView) convertView.findViewById(R.id.tvGridItemText);
				holder.image2Item = (ImageView) convertView.findViewById(R.id.ivGridItemIcon);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			holder.group2Item.setText(seconditemList.get(position));
			holder.image2Item.setImageResource(simageitemList.get(position));
			return convertView;
		}
		
		private final class ViewHolder {
			TextView group2Item;
			ImageView image2Item;
		}



	}
}
