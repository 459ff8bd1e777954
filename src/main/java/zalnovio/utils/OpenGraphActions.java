/*
 * Reports game actions to a remote Open Graph script by building a GET URL and firing it on a
 * background AsyncTask. Each send method pairs a verb and an object type with caller data.
 * formatURL URL-encodes them after fixed action and type parameters, then appends the player id
 * and access token stored at construction. Requests are fire-and-forget: the response is read and
 * dropped, and failures are only printed.
 */
package zalnovio.utils;

import android.os.AsyncTask;

import com.facebook.AccessToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OpenGraphActions
{
    /**
     * Base of every request URL; the other query constants are appended after it in formatURL's
     * order, and each of them except the first starts with &.
     */
    public static final String SCRIPT_URL = "https://bg.game.example/zalnovio/OG.aspx?";
    public static final String ACTION_TYPE = "ActionType=playgembackgammon";
    public static final String FACEBOOK_ID = "&FBId=";
    public static final String ACCESS_TOKEN = "&access_token=";
    public static final String OG_TYPE = "&ogType=";
    public static final String METHOD = "&method=POST"; 

    /**
     * formatURL accepts any map keys, so these names are not enforced; a key outside this set is
     * still sent, encoded.
     */
    public static final String LEVEL = "level";
    public static final String ACH_ID = "achId";
    public static final String ACH_NAME = "achName";
    public static final String FRIEND = "friend";
    public static final String FRIEND_ID = "friendid";
    public static final String FB_LINK = "fbLink";
    public static final String BOARD_ID = "boardId";
    public static final String ROOM_BET = "roomBet";
    public static final String ROOM_NAME = "roomName";
    public static final String OPPONENT = "opponent";
    public static final String BOARD = "board";
    public static final String BET = "bet";
    public static final String CHIPS = "chips";
    public static final String FB_ID = "fbid";    
    public static final String NAME = "name";

    private String currentUserFacebookID;
    private String accessToken;  
    
    /**
     * Static, so a single flag is shared by every instance and every caller in the process.
     */
    public static boolean isPlayAGameEventSended = false;

    /**
     * Non-static inner class, so each task holds a reference to its OpenGraphActions.
     * doInBackground runs off the UI thread and returns null, so callers get no result.
     */
    public class OpenGraphRequestPerformer extends AsyncTask<String, Void, Void>
    {
        @Override
        protected Void doInBackground(String... args)
        {
            DefaultHttpClient httpclient = null;
            BufferedReader rd = null;
            try
            {
                httpclient = new DefaultHttpClient();
                // args[0] is the finished URL; any extra arguments are ignored.
                HttpGet request = new HttpGet(args[0]);
                
                HttpResponse response = httpclient.execute(request);
                rd = new BufferedReader(new InputStreamReader(response.getEntity().
                                                       getContent()));
                String line = "";
                // read the whole response, its content is not used
                while ((line = rd.readLine()) != null)
                {
                }
            }
            catch( Exception e)
            {
                // Any failure, including a malformed URL or a network error, is printed and
                // dropped, so callers never learn that a request failed.
                e.printStackTrace();
            }
            finally
            {
                if (rd != null)
                {
                    try
                    {
                        rd.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Each task makes its own client, so shutting down its connection manager frees
                // only this request's connections.
                if (httpclient != null)
                    httpclient.getConnectionManager().shutdown();
            }
            
            return null;
        }        
    }
    
    /**
     * The access_token parameter is token.getToken(). A null token throws here.
     */
    public OpenGraphActions(String fbId, AccessToken token)
    {
        currentUserFacebookID = fbId;
        accessToken = token.getToken();
    }
        
    public void sendReachALevel(Map<String, String> actionData)
    {
        // URLEncoder turns the colon into %3A, so the query carries
        // ActionType=playgembackgammon%3Areach.
        String url = formatURL(actionData, ":reach", "level");   
        executeRequest(url);
    }
    
    public void sendGetABonus(Map<String, String> actionData)
    {
        String url = formatURL(actionData, ":get", "bonus");   
        executeRequest(url);
    }

    public void sendUnlockAchievement(Map<String, String> actionData)
    {
        String url = formatURL(actionData, ":unlock", "achievement");   
        executeRequest(url);
    }
    
    public void sendChallenge(Map<String, String> actionData)
    {
        String url = formatURL(actionData, ":challenge", "friend");   
        executeRequest(url);
    }
    
    public void sendUnlockBoard(Map<String, String> actionData)
    {
        String url = formatURL(actionData, ":unlock", "board");   
        executeRequest(url);
    }
    
    public void sendEnterRoom(Map<String, String> actionData)
    {
        String url = formatURL(actionData, ":enter", "room");   
        executeRequest(url);
    }
    
    public void sendBeatPerson(Map<String, String> actionData)
    {
        String url = formatURL(actionData, ":beat", "person");   
        executeRequest(url);
    }

    public void sendCrushOpponent(Map<String, String> actionData)
    {
        // The spaces in the type are encoded as +, giving ogType=opponent+to+zero.
        String url = formatURL(actionData, ":crush", "opponent to zero");   
        executeRequest(url);
    }
    
    public void sendWinZalnovio(Map<String, String> actionData)
    {
        String url = formatURL(actionData, ":win", "zalnovio");   
        executeRequest(url);
    }
    
    public void sendWinGammon(Map<String, String> actionData)
    {
        String url = formatURL(actionData, ":win", "gammon");   
        executeRequest(url);
    }
    
    public void sendPlayAGame(Map<String, String> actionData)
    {
        String url = formatURL(actionData, ":play", "zalnovio_game");
        executeRequest(url);
    }
    
    private void executeRequest(String url)
    {
    	// A fresh task is needed for each call because an AsyncTask instance can be executed only
    	// once.
    	if( url != null)
    		new OpenGraphRequestPerformer().execute(url);
    }
    
    private String formatURL(Map<String, String> params, String actionType, String ogType)
    {
        // Order: base, action type, ogType, each map entry as &key=value in the map's iteration
        // order, then method, player id and token.
        StringBuilder str = new StringBuilder(SCRIPT_URL);
        str.append(ACTION_TYPE);
        str.append(encode(actionType));        
        str.append(OG_TYPE);   
        str.append(encode(ogType));
        
        // An empty map adds nothing here; a null map throws NullPointerException.
        for(Map.Entry<String, String> entry : params.entrySet())
        {
            str.append("&");
            str.append(encode(entry.getKey()));
            str.append("=");
            str.append(encode(entry.getValue()));
        }
        str.append(METHOD);
        str.append(FACEBOOK_ID);
        str.append(encode(currentUserFacebookID));
        str.append(ACCESS_TOKEN); 
        str.append(encode(accessToken)); 
        
        return str.toString();
    }

    private static String encode(String value)
    {
        try
        {
            // String.valueOf turns a null value into the text null before encoding, so a null id
            // or map value is sent as that word.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is required on every Java platform, so this branch only wraps a checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
