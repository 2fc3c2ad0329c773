/*
 * Sends requests to a remote JSON API and reads or clears the locally stored login. Each request
 * method builds a list of name/value pairs that starts with a "tag" naming the action and then
 * adds its own arguments. It passes that list and one of the static URLs to the shared JSONParser
 * made in the constructor, and returns the parser's JSONObject unchanged. Login status and logout
 * use a fresh DatabaseHandler instead of the network: any stored row means logged in, and logout
 * resets the tables.
 */
package library;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserFunctions {
 
    /**
     * Created once in the constructor and shared by every request method, so each call on this
     * object goes through the same parser instance.
     */
    private JSONParser jsonParser;
  
    /**
     * loginURL and registerURL hold the same string, so getScore, getUsers, getLeaderboards and
     * registerUser all post to one endpoint and differ only in their tag and fields.
     */
    private static String loginURL = "http://www.games-portal.example/android_login_api/";
    /**
     * This is the same string as queryURL, so loginUser shares its endpoint with the profile,
     * message-count and viewer queries rather than with loginURL.
     */
    private static String newLoginURL = "http://www.apps-studio.example/android_api/updates/";	
    private static String registerURL = "http://www.games-portal.example/android_login_api/";
    /**
     * Unlike the other endpoints this names a script file directly; only UpdateProfileData uses
     * it.
     */
    private static String updateProfile = "http://www.apps-studio.example/android_api/updateprofile.php";
    
    /**
     * Within one URL the tag value is the only pair that always differs between methods, so these
     * strings are what distinguish one request from another there.
     */
    private static String login_tag = "login";
    private static String register_tag = "register";
    private static String getscore_tag = "getscore";
    private static String getusers_tag = "getusers";
    private static String getleaderboards_tag = "getleaderboards";
    private static String getuserswhoviewedme_tag = "getuserswhoviewedme";
    private static String updateprofile_tag = "updateprofile";
    private static String getmessagecount_tag = "getmessagecount";
    
    private static String queryURL = "http://www.apps-studio.example/android_api/updates/";
	private static String getprofiledata_tag = "getprofiledata";
    
     
    // constructor
    public UserFunctions(){
        jsonParser = new JSONParser();
    }
     
    /**
     * function make Login Request
     * @param email
     * @param password
     * */
    public JSONObject loginUser(String email, String password){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The tag goes first in every list, and pairs are sent in the order they are added.
        params.add(new BasicNameValuePair("tag", login_tag));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));
        // Whatever getJSONFromUrl returns is handed straight back, so callers must check the
        // object's contents themselves.
        JSONObject json = jsonParser.getJSONFromUrl(newLoginURL, params);
        // return json
        return json;
    }
    
    /**
     * function make Score Request
     * @param email
     * */
    public JSONObject getScore(String email){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", getscore_tag));
        params.add(new BasicNameValuePair("email", email));
        // Uses loginURL, not newLoginURL, even though it takes the same email argument as
        // loginUser.
        JSONObject json = jsonParser.getJSONFromUrl(loginURL, params);
        // return json
        return json;
    }
    
   public JSONObject getProfileData(String userid){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", getprofiledata_tag));
        params.add(new BasicNameValuePair("userid", userid));
        // getProfileData, getMessageCount and getUsersWhoViewedMe all send one userid pair to
        // queryURL; only the tag differs.
        JSONObject json = jsonParser.getJSONFromUrl(queryURL, params);
        // return json
        return json;
    }
    
    
    public JSONObject getMessageCount(String userid){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", getmessagecount_tag));
        params.add(new BasicNameValuePair("userid", userid));
        JSONObject json = jsonParser.getJSONFromUrl(queryURL, params);
        // return json
        return json;
    }
    
      public JSONObject getUsersWhoViewedMe(String userid){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", getuserswhoviewedme_tag));
        params.add(new BasicNameValuePair("userid", userid));
        JSONObject json = jsonParser.getJSONFromUrl(queryURL, params);
        // return json
        return json;
    } 
    
    
    public JSONObject getUsers(String email, String name){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", getusers_tag));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("name", name));
        // getUsers and getLeaderboards send the same email and name pairs to the same URL, so the
        // tag alone separates them.
        JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
        // return json
        return json;
    }
    
      public JSONObject getLeaderboards(String email, String name){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", getleaderboards_tag));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("name", name));
        JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
        // return json
        return json;
    }
    
     
    /**
     * function make Register Request
     * @param name
     * @param email
     * @param password
     * */
    public JSONObject registerUser(String name, String email, String password){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", register_tag));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));
         
        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
        // return json
        return json;
    }
    
    
     /**
      * Each of the sixteen string arguments becomes one pair with a matching name, giving
      * seventeen pairs including the tag; because every argument is a String, swapping two at a
      * call site still compiles and sends wrong fields.
      */
     public JSONObject UpdateProfileData(String profileid, String city, String country, String about_me, 
     String gender, String seeking, String body_type, String hair,  String eyes, String weight, String height, 
     String ethnicity,  String religion, String smoke, String drink, String children){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", updateprofile_tag));
        params.add(new BasicNameValuePair("profileid", profileid));
        params.add(new BasicNameValuePair("city", city));
        params.add(new BasicNameValuePair("country", country));
        params.add(new BasicNameValuePair("about_me", about_me));
        params.add(new BasicNameValuePair("gender", gender));
        params.add(new BasicNameValuePair("seeking", seeking));
        params.add(new BasicNameValuePair("body_type", body_type));
        params.add(new BasicNameValuePair("hair", hair));
        params.add(new BasicNameValuePair("eyes", eyes));
        params.add(new BasicNameValuePair("weight", weight));
        params.add(new BasicNameValuePair("height", height));
        params.add(new BasicNameValuePair("ethnicity", ethnicity));
        params.add(new BasicNameValuePair("religion", religion));
        params.add(new BasicNameValuePair("smoke", smoke));
        params.add(new BasicNameValuePair("drink", drink));
        params.add(new BasicNameValuePair("children", children));
        
        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(updateProfile, params);
        
        // return json
        return json;
    }
     
    /**
     * Function get Login status
     * */
    public boolean isUserLoggedIn(Context context){
        // A new DatabaseHandler is built on each call, using the supplied Context.
        DatabaseHandler db = new DatabaseHandler(context);
        int count = db.getRowCount();
        // Any positive row count counts as logged in, for example 1 gives true and 0 gives false.
        if(count > 0){
            // user logged in
            return true;
        }
        return false;
    }
     
    /**
     * Function to logout user
     * Reset Database
     * */
    public boolean logoutUser(Context context){
        DatabaseHandler db = new DatabaseHandler(context);
        db.resetTables();
        // Returns true whatever resetTables did, so the result cannot tell a caller whether the
        // reset worked.
        return true;
    }
 
}
