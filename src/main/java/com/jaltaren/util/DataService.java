/*
 * Turns JSON responses from the app's HTTP endpoints into value objects and lists. Each parse
 * method gets a stream for the address from UtilTool.getInputStream and decodes it with
 * inputStream2JSONObject. If that fails, it downloads the same address again through getJson,
 * which uses getByteArrayDataFromServer. Responses come in two shapes: one with "msg" equal to "1"
 * and the payload under "data", and one with "status" equal to "OK" and top-level arrays. Failures
 * are printed and reported as null, except in the two list-appending methods, which fill and
 * return the caller's list.
 */
package com.jaltaren.util;

import android.content.Context;

import com.jaltaren.vo.BussinessData;
import com.jaltaren.vo.CityData;
import com.jaltaren.vo.CityObject;
import com.jaltaren.vo.Classifty;
import com.jaltaren.vo.Tuan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理接口的数据
 * */
public class DataService {
	
	//得到返回的字节内容
	public static byte[] getByteArrayDataFromServer(String strUrl){
		// Any failure (a malformed URL, a connect timeout after 6000 ms, a read error) is printed
		// and ends in null, so callers test only for null.
		try {
			URL mUrl = new URL(strUrl);
			HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
			conn.setRequestMethod("GET");// 设置请求方法
			conn.setConnectTimeout(6000);
			// HttpURLConnection throws IOException here for error status codes such as 404, so an
			// error page body is never returned.
			InputStream is = conn.getInputStream();
			return getByteArrayDataFromStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	//实现的读取相应数据,以字节数据的方式返回
	private static byte[] getByteArrayDataFromStream(InputStream is){
		// Copies the stream in 1024-byte chunks until read returns -1, so a 2500-byte body is read
		// as 1024 + 1024 + 452 bytes. The finally block closes the stream whether or not reading
		// succeeds, so the caller must not reuse it.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while((len = is.read(buffer)) != -1){
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				is.close();
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	//Inputstream 转换成json对象
	public static JSONObject inputStream2JSONObject(InputStream inputStream){
		byte[] result = null;
		try {
			// Any exception from UtilTool.read yields null before the bytes are decoded.
			result = UtilTool.read(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The String constructor uses the platform default charset, which is UTF-8 on Android.
		String json = new String(result);//得到Json字符串		
		JSONObject object = null;
		try {
			// Text that is not a JSON object leaves object null, which makes the parse methods
			// fall back to getJson.
			object = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	//得到轮播数据  String s 网络路径,Context context 上下文,int open 标记
	//流中的数据无法解析时，再直接从网络路径获取
	public static List<BussinessData> parseJsonBroadDataFromString(String s,Context context,int open){
		List<BussinessData> listBusinessData = null;
		// The open flag is passed to UtilTool unchanged. A null stream returns null at once,
		// without trying the network fallback.
		InputStream inputStream = UtilTool.getInputStream(s,context,open);
		if(inputStream == null){
			return listBusinessData;
		}
		try {
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null){
				// The fallback passes s to new URL, so s must also be a complete URL; otherwise
				// getJson returns null.
				json =getJson(s);
			}
			if(json == null || json.equals("")){
				return listBusinessData;
			}
			// A missing "msg" throws JSONException and the catch returns null. Any value other
			// than "1" also returns null, so null covers both failure and a rejected response.
			String msg = json.getString("msg");
			if(msg.equals("1")){
				JSONObject jjo = json.getJSONObject("data");
				// Banner items sit two levels deep, under data.data. Every item must have all four
				// keys, or the exception discards the whole list.
				JSONArray arry = jjo.getJSONArray("data");
				listBusinessData = new ArrayList<BussinessData>();
				int len = arry.length();
				for(int i = 0; i < len ; i++){
					JSONObject obj = arry.getJSONObject(i);
					String middle = obj.getString("iphoneimg");
					String small = obj.getString("iphonezimg");
					String title = obj.getString("title");
					String url = obj.getString("link");	
					// "iphonezimg" is passed first as the small image and "iphoneimg" second as
					// the middle image.
					BussinessData rd = new BussinessData(small,middle,title,url);			
					listBusinessData.add(rd);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Items already parsed are dropped, so a single bad entry gives null rather than a
			// partial list.
			return listBusinessData = null;
		}
		
		return listBusinessData;
	}
	
	//根据地址得到json对象
	public static  JSONObject getJson(String url){
		// Returns null when the download fails or the body is not a JSON object. An empty response
		// never gets this far because mBy is null then.
		byte[] mBy = getByteArrayDataFromServer(url);
		JSONObject json = null;
		if(mBy != null){
			String jsonStr = new String(mBy);				
			try {
				json = new JSONObject(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return json;			
	}
	//得到feature数据
	public static List<BussinessData> parseJsonDataFromString(String s,Context context,int open){
		List<BussinessData> listBusinessData = null;
		InputStream inputStream = UtilTool.getInputStream(s,context,open);
		if(inputStream == null){
			return listBusinessData;
		}
		try {
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null){
				json =getJson(s);
			}
			if(json == null || json.equals("")){
				return listBusinessData;
			}
			String msg = json.getString("msg");
			if(msg.equals("1")){
				JSONObject jjo = json.getJSONObject("data");
				// Feature items are read from data.list, not data.data as in the banner parser.
				JSONArray arry = jjo.getJSONArray("list");
				listBusinessData = new ArrayList<BussinessData>();
				int len = arry.length();
				for(int i = 0; i < len ; i++){
					JSONObject obj = arry.getJSONObject(i);
					String num_iid = obj.getString("num_iid");
					String title = obj.getString("title");
					String pic_url = obj.getString("pic_url");
					String now_price = obj.getString("now_price");
					String origin_price = obj.getString("origin_price");
					String discount = obj.getString("discount");
					
					// Argument order matters: origin_price comes before now_price, which is the
					// reverse of the order the fields are read.
					BussinessData bd = new BussinessData(num_iid, pic_url, title, origin_price, now_price,discount);			
					listBusinessData.add(bd);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return listBusinessData = null;
		}
		
		return listBusinessData;
	}
	
	//得到feature数据，追加到已有列表
	public static List<BussinessData> parseJsonDataListDataFromString(List<BussinessData> listBusinessData,String s,Context context,int open){
		// When no stream is available this returns null instead of the passed list, so callers
		// should keep their own reference to it.
		InputStream inputStream = UtilTool.getInputStream(s,context,open);
		if(inputStream == null){
			return listBusinessData = null;
		}
		try {
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null){
				json =getJson(s);
			}
			// When the JSON cannot be obtained at all, the caller's list comes back unchanged.
			if(json == null || json.equals("")){
				return listBusinessData;
			}
			String msg = json.getString("msg");
			if(msg.equals("1")){
				JSONObject jjo = json.getJSONObject("data");
				JSONArray arry = jjo.getJSONArray("list");
				
				int len = arry.length();
				for(int i = 0; i < len ; i++){
					JSONObject obj = arry.getJSONObject(i);
					String num_iid = obj.getString("num_iid");
					String title = obj.getString("title");
					String pic_url = obj.getString("pic_url");
					String now_price = obj.getString("now_price");
					String origin_price = obj.getString("origin_price");
					String discount = obj.getString("discount");
					
					BussinessData bd = new BussinessData(num_iid, pic_url, title, origin_price, now_price,discount);			
					// Deals are appended in response order after whatever the list already holds.
					// listBusinessData must be non-null or the first add throws and is caught
					// below.
					listBusinessData.add(bd);
				}
			}
		} catch (Exception e) {
			// No null is returned here, so items appended before a bad entry stay in the list and
			// are returned.
			e.printStackTrace();
		}
		
		return listBusinessData;
	}
	//得到分类数据
	public static List<Classifty> parseJsonClassiftyDataFromString(String s,Context context,int open){
		List<Classifty> listClassity = null;
		InputStream inputStream = UtilTool.getInputStream(s,context,open);
		if(inputStream == null){
			return listClassity;			
		}
		try {
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null){
				json = getJson(s);
			}
			if(json == null || json.equals("")){
				return listClassity;
			}
			String msg = json.getString("msg");			
			if(msg.equals("1")){
				// The payload is an array of groups. Each group has an "h1" object (title, cid)
				// and an "h2" array of children (title, cid, pic). The result is a two-level tree:
				// a group with three h2 entries becomes one parent Classifty holding three
				// children.
				JSONArray jjo = json.getJSONArray("data");			
				int len = jjo.length();
				listClassity = new ArrayList<Classifty>();			
				for(int i = 0; i <  len ; i ++){
					JSONObject obj = jjo.getJSONObject(i);
					
					JSONObject j1 = obj.getJSONObject("h1");
					
					String title1 = j1.getString("title");
					
					String cid1 = j1.getString("cid");
					
					List<Classifty> listcy = new ArrayList<Classifty>();
					
					JSONArray arry = obj.getJSONArray("h2");			
					int le = arry.length();
					for (int j = 0; j < le; j ++) {
						JSONObject obj2 = arry.getJSONObject(j);
						
						String title2 = obj2.getString("title");
						
						String cid2 = obj2.getString("cid");
						
						String pic = obj2.getString("pic");
						
						
						Classifty cf = new Classifty(title2,cid2,pic);
						listcy.add(cf);
					}
					Classifty cfty = new Classifty(title1,cid1, listcy);
					listClassity.add(cfty);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return listClassity = null;
		}	
		return listClassity;
	}

	//得到城市列表
	public static CityObject parseJsonCityDataFromString(String s,Context context,int open){
		CityObject co = null;
		// The list is created up front, but a CityObject is built only when status is "OK";
		// otherwise co stays null.
		List<CityData> citys = new ArrayList<CityData>();
		InputStream inputStream = UtilTool.getInputStream(s, context,open);
		if(inputStream == null){
			return co;
		}
		try{
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null){
				json = getJson(s);
			}
			if(json == null || json.equals("")){
				return co;
			}
			if(json.getString("status").equals("OK")){				
				JSONArray array = json.getJSONArray("cities");
				int len = array.length();
				for(int i = 0; i < len; i ++){
					// The cast requires every entry to be a JSON string. Any other element throws
					// ClassCastException, which the catch turns into null.
					String city = (String) array.get(i);
					// Each city name is stored with the value PinyinUtils.getAlpha computes for
					// it.
					CityData c = new CityData(city,PinyinUtils.getAlpha(city));
					citys.add(c);
				}
				co = new CityObject(citys);
			}
		} catch (Exception e){
			e.printStackTrace();
			return co = null;
		}
		
		return co;
	}

	//得到团购分类列表，首项为全部分类
	public static List<CityObject> parseJsonCategoryDataFromString(String s,Context context,int open) {
		List<CityObject> cos = null;
		InputStream inputStream = UtilTool.getInputStream(s, context,open);
		if(inputStream == null){
			return cos;
		}
		try{
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null){
				json = getJson(s);
			}
			if(json == null || json.equals("")){
				return cos;
			}
			if(json.getString("status").equals("OK")){				
				JSONArray array = json.getJSONArray("categories");
				int len = array.length();
				cos = new ArrayList<CityObject>();
				// A synthetic first entry with a null subcategory list is added. The cast picks
				// the List<String> constructor overload, because null alone would be ambiguous.
				CityObject co = new CityObject("全部分类",0,(List<String>)null);
				cos.add(co);
				for(int i = 0; i < len; i ++){
					JSONObject jsobj = array.getJSONObject(i);
					String category_name = jsobj.getString("category_name");
					JSONArray arr = jsobj.getJSONArray("subcategories");
					int le = arr.length();
					List<String> liststr = new ArrayList<String>();
					// Each category's list starts with "全部" plus its name, so a category with 2
					// subcategories yields 3 strings. The result has one more entry than
					// "categories".
					liststr.add("全部"+category_name);
					for (int j = 0; j < le; j++) {
						String dist = arr.getString(j);
						liststr.add(dist);
					}
					CityObject coo = new CityObject(category_name,0,liststr);
					cos.add(coo);					
				}
			}
		} catch (Exception e){
			e.printStackTrace();
			return cos = null;
		}
		
		return cos;
	}

	//得到商区列表，首项为全部商区
	public static List<CityObject> parseJsonDistrictDataFromString(String s,Context context,int open) {
		List<CityObject> cos = null;
		InputStream inputStream = UtilTool.getInputStream(s, context,open);
		if(inputStream == null){
			return cos;
		}
		try{
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null){
				json = getJson(s);
			}
			if(json == null || json.equals("")){
				return cos;
			}
			if(json.getString("status").equals("OK")){				
				JSONArray array = json.getJSONArray("cities");
				// Only the first element of "cities" is read. An empty array throws JSONException
				// and the method returns null.
				JSONObject jso = array.getJSONObject(0);
				JSONArray arry = jso.getJSONArray("districts");
				int len = arry.length();
				cos = new ArrayList<CityObject>();
				// This entry and the ones below use CityObject overloads whose argument order
				// differs from the category parser: the label comes last here.
				CityObject coo = new CityObject(null,0,"全部商区");
				cos.add(coo);
				for(int i = 0; i < len; i ++){
					JSONObject jsobj = arry.getJSONObject(i);
					String district = jsobj.getString("district_name");
					JSONArray arr = jsobj.getJSONArray("neighborhoods");
					int le = arr.length();
					List<String> liststr = new ArrayList<String>();
					// As with categories, each district's neighborhood list is prefixed with "全部"
					// plus the district name.
					liststr.add("全部"+district);
					for (int j = 0; j < le; j++) {
						String dist = arr.getString(j);
						liststr.add(dist);
					}
					CityObject co = new CityObject(liststr,0,district);
					cos.add(co);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
			return cos = null;
		}
		
		return cos;
	}

	//得到团购数据
	public static List<Tuan> parseJsonTuanDataFromString(String s,Context context,int open) {
		List<Tuan> tuans = null;
		InputStream inputStream = UtilTool.getInputStream(s, context,open);
		if(inputStream == null){
			return tuans;
		}
		try{
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null){
				json = getJson(s);
			}
			if(json == null || json.equals("")){
				return tuans;
			}
			if(json.getString("status").equals("OK")){
				// total_count is read once and copied into every Tuan. A missing "total_count"
				// throws, and the method returns null.
				String total = json.getString("total_count");
				JSONArray array = json.getJSONArray("deals");
				int len = array.length();
				tuans = new ArrayList<Tuan>();
				for(int i = 0; i < len; i++){
					JSONObject jsobj = array.getJSONObject(i);
					
					String title = jsobj.getString("title");
				
					String detail = jsobj.getString("description");
				
					String list_price = jsobj.getString("list_price");
					
					String current_price = jsobj.getString("current_price");
					
					String imgurl = jsobj.getString("image_url");
					
					String simgurl = jsobj.getString("s_image_url");
					
					String url = jsobj.getString("deal_h5_url");
					
					String regions = "";
					
					JSONArray regarry = jsobj.getJSONArray("regions");
					
					// A deal with several regions shows "多商区", and one region shows that name.
					// With no regions the text stays empty.
					if(regarry.length() > 1){
						regions = "多商区";
					}else if(regarry.length() == 1){
						regions = regarry.getString(0);
					}
					
					Tuan t = new Tuan (total, title, detail, list_price, current_price, simgurl, imgurl, url, regions);
					tuans.add(t);
				}				
			}
		}catch (Exception e){
			e.printStackTrace();
			return tuans = null;
		}
		return tuans;
	}
	
	//获取列表数据
	public static List<Tuan> parseJsonTuanListDataFromString(List<Tuan> listTuans, String s,Context context, int open) {
		InputStream inputStream = UtilTool.getInputStream(s, context,open);
		if(inputStream == null){
			// A null stream returns null, not the caller's list.
			return listTuans = null;
		}
		try{
			JSONObject json = inputStream2JSONObject(inputStream);
			if(json == null){
				json = getJson(s);
			}
			if(json == null || json.equals("")){
				return listTuans;
			}
			if(json.getString("status").equals("OK")){
				String total = json.getString("total_count");
				JSONArray array = json.getJSONArray("deals");
				int len = array.length();
				for(int i = 0; i < len; i++){
					JSONObject jsobj = array.getJSONObject(i);
					
					String title = jsobj.getString("title");
				
					String detail = jsobj.getString("description");
				
					String list_price = jsobj.getString("list_price");
					
					String current_price = jsobj.getString("current_price");
					
					String imgurl = jsobj.getString("image_url");
					
					String simgurl = jsobj.getString("s_image_url");
					
					String url = jsobj.getString("deal_h5_url");
					
					String regions;
					
					JSONArray regarry = jsobj.getJSONArray("regions");
					
					if(regarry.length() > 1){
						regions = "多商区";
					}else if(regarry.length() == 1){
						regions = regarry.getString(0);
					}else{
						// Unlike parseJsonTuanDataFromString, which leaves the text empty, this
						// variant labels a deal with no regions "全国".
						regions = "全国";//没有商区时显示全国
					}
					
					Tuan t = new Tuan (total, title, detail, list_price, current_price, simgurl, imgurl, url, regions);
					// listTuans must be non-null. Deals are appended after the existing entries,
					// so repeated calls build up a paged list.
					listTuans.add(t);
				}				
			}
		}catch (Exception e){
			// Deals appended before a failing entry remain in the list, which is returned after
			// the catch.
			e.printStackTrace();
		}
		return listTuans;
	}

	}
