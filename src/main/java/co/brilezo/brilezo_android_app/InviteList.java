/*
 * Lets a logged-in user tick phone contacts in a multi-choice list and hand their numbers to the
 * SMS app with a preset message, and also serves the account menu (rate, feedback, password,
 * logout, deactivate, username). onCreate queries the contacts provider and binds that cursor to
 * the list. onClick checks connectivity and then opens a confirm dialog whose Send button reads
 * the checked positions back through the same cursor. The feedback path keeps the dialog's
 * EditText in message_text2 before starting AttemptContact, which posts the text with the session
 * user name and either opens ContactLoading or toasts the server's message.
 */
package co.brilezo.brilezo_android_app;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import co.brilezo.brilezo_android_app.util.SystemUiHider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteList extends ListActivity implements View.OnClickListener {
	/**
	 * Kept so dialog builders inside anonymous listeners get the activity, since this there would
	 * be the listener.
	 */
	Context context = this;
	public EditText user_type;
	public EditText user_price;
	public EditText user_term;
	public EditText brand_name;
	
	// Progress Dialog
	private ProgressDialog pDialog;
	private ProgressDialog hDialog;
	
	private SystemUiHider mSystemUiHider;
    private static final boolean AUTO_HIDE = true;

    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    private static final boolean TOGGLE_ON_CLICK = true;
    private static final int HIDER_FLAGS = 6;
    
    //JSON Parser Class
    JSONParser_Search jsonParser = new JSONParser_Search();

    //URL address of the php file
    private static final String LOGIN_URL = "http://www.shop.example/android_search_validation.php";
    /**
     * Endpoint that AttemptContact posts feedback to.
     */
    private static final String MESSAGE_URL = "http://www.shop.example/android_contact_validation.php";
   
    //JSON Tag Names, must match exact values on php files!
    private static final String TAG_SUCCESS = "success";
    /**
     * Read only when success is not 1; its text is returned to onPostExecute and shown as a toast.
     */
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_SEARCH= "search";
    private static final String TAG_ENGINE = "engine";
    
    //session management class
	SessionManagement session;
    
    ListView lv;
    /**
     * Shared with the Send handler, which moves it to each checked list position; this works
     * because the adapter is bound to this same cursor, so list position N is cursor row N.
     */
    Cursor cursor;
    
    @Override
    public long getSelectedItemId() {
        return super.getSelectedItemId();
        
    }
    
    @Override
    public int getSelectedItemPosition() {
        return super.getSelectedItemPosition();
    }
    

  	// Back button is ignored on this screen
	 @Override

		public void onBackPressed() {
		 
		}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.invite_page);
		
		// Phone.CONTENT_URI yields one row per phone number, so a contact with two numbers appears
		// twice in the list and each row can be ticked on its own.
		cursor = getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
        // Ties the cursor's lifecycle to the activity so it is deactivated and requeried along
        // with it.
        startManagingCursor(cursor);
        
        String[] from = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone._ID };
        // With a single target view, only the first column, DISPLAY_NAME, is drawn into text1; the
        // number is not shown but is still read from the cursor on Send.
        int[] to = new int[] { android.R.id.text1 };
        
       // btnInvite is the field declared below onCreate; it must be assigned here before its click
       // listener is set.
       btnInvite = findViewById(R.id.sendBtn);
       btnInvite.setOnClickListener(this);
        
        @SuppressWarnings("deprecation")
		SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_multiple_choice, cursor, from, to);
        
        setListAdapter(cursorAdapter);
        
        ListView lv = getListView();
        // Multiple choice mode is what makes getCheckedItemPositions return the ticked rows used
        // by the Send handler.
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv.setTextFilterEnabled(true);

	}
     
    private ImageButton btnInvite;
    
    @Override
	 public void onClick(View view) {
		 
        //create ConnectivityManager for getting Network Information
        ConnectivityManager cn=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        //create a Object for NetworkInfo that gets Information about the Networks
        NetworkInfo nf=cn.getActiveNetworkInfo();
        //if no network is available networkInfo will be null, otherwise a object will be there.
        if(nf==null)
        {
            // With no active network only a toast is shown; the confirm dialog never opens.
            Toast.makeText(this, "Please Connect to the Internet",Toast.LENGTH_LONG).show();
        }
        else 
        {
            if (view.getId() == R.id.sendBtn) {
            	AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
            	builder2.setTitle("Confirm Invite(s)");
            	builder2.setCancelable(true);
            	builder2.setIcon(R.drawable.inviteicon);
            	
            	builder2.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int id) {
            			// Opens the SMS app to the checked contacts with a preset message
    	        		 List<String> numbers = new ArrayList<String>();
    	        		 // The sparse array can hold positions that were ticked and then unticked
    	        		 // with a false value, which is why valueAt is tested before using a key.
    	        		 SparseBooleanArray checked = getListView().getCheckedItemPositions();
    	        		 for (int k = 0; k < checked.size(); k++) {
    	        			 if (checked.valueAt(k)) {
    	        				 cursor.moveToPosition(checked.keyAt(k));
    	        				 // For example, ticked rows 0 and 3 move the cursor to rows 0 and
    	        				 // 3 and add their NUMBER values in that order.
    	        				 numbers.add(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
    	        			 }
    	        		 }
    	        		 Intent send = new Intent(Intent.ACTION_VIEW);
    	        		 // Numbers are joined with semicolons, so two ticked rows holding A and B
    	        		 // give the address A;B for the messaging app.
    	        		 send.putExtra("address", TextUtils.join(";", numbers));
    	        		 send.putExtra("sms_body", "default content"); 
    	        		 // The intent carries no data URI; the MIME type alone steers ACTION_VIEW
    	        		 // to the messaging app.
    	        		 send.setType("vnd.android-dir/mms-sms");
    	        		 startActivity(send);
            				
            				
            				
            			}
            	    });
            	    builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            		AlertDialog alert = builder2.create();
            		alert.show();
            		
            
       
            }
	        
        }
    }
    
 
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
		// The session assigned here is the one logout uses in onOptionsItemSelected, so logout
		// depends on this method having run first.
		session = new SessionManagement(getApplicationContext());
		session.checkLogin();
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_platform, menu);
        
		session = new SessionManagement(getApplicationContext());
		session.checkLogin();       
		
        return true;
    }
    /**
     * Hands the feedback dialog's EditText to AttemptContact, which reads its text on the
     * background thread.
     */
    public EditText message_text2;
    
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item breaks out of the switch and returns true; any other id goes to the
        // superclass.
        switch(item.getItemId()) {
        case R.id.action_contact:
        	AlertDialog.Builder builder7 = new AlertDialog.Builder(context);
    		builder7.setIcon(R.drawable.star);
    		builder7.setTitle("Rate");
    		builder7.setCancelable(true);
    		
    		builder7.setNegativeButton("Google Play", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) {
    				// Tries the store app first with a market URI built from this package name; if
    				// nothing handles it, the catch opens the same listing as a web URL.
    				final Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
    				// Open the store in a separate task
    				marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
    				        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
    				        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    				try {
    					startActivity(marketIntent);
    				} 
    				catch (ActivityNotFoundException e) {
    					startActivity(new Intent(Intent.ACTION_VIEW,
    					            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
						
					}
    			}
    	    });
    		
    	    builder7.setPositiveButton("Send Feedback", new DialogInterface.OnClickListener() {
    	        @Override
    	        public void onClick(DialogInterface dialog, int which) {
    	        	
    	            AlertDialog.Builder builder6 = new AlertDialog.Builder(context);
    	        	builder6.setIcon(R.drawable.star);
    	        	builder6.setTitle("App Feedback");
    	    		builder6.setMessage("Share your thoughts below!");
    	        	
    	        	
    	    		// A new EditText is built each time the feedback dialog opens, so earlier text
    	    		// is never carried over.
    	    		EditText editText1 = new EditText(InviteList.this);
    	        	editText1.setId(R.id.messageText);
    	        	editText1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    	        	builder6.setView(editText1);
    	        	builder6.setCancelable(true);
    	        	
    	        	builder6.setPositiveButton("Send", new DialogInterface.OnClickListener() {
    	                @Override
    	                public void onClick(DialogInterface dialog, int which) {
    	                    // Must be stored before execute, because doInBackground reads
    	                    // message_text2 as soon as it runs.
    	                    message_text2 = editText1;
    	        	        // A new task is created for every send, since an AsyncTask instance
    	        	        // can only be executed once.
    	        	        new AttemptContact().execute();
    	        	    	
    	                }
    	            });
    	          
    	        	    	builder6.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    	                @Override
    	                public void onClick(DialogInterface dialog, int which) {
    	                    dialog.cancel();
    	                    }
    	                });
    	        	 
    	        	AlertDialog alert = builder6.create();
    	        	alert.show();
    			}
    	    });
    	    
    		AlertDialog alert = builder7.create();
    		alert.show();
    		
			break;
        case R.id.action_password:
            startActivity(new Intent(this, Password.class));
        	break;
        case R.id.action_logout:
            // Uses the session field set in onCreateOptionsMenu, or the one later replaced by
            // AttemptContact.
            session.logoutUser();
        	break;
        case R.id.action_deactivate:
            startActivity(new Intent(this, Deactivate.class));
        	break;
        case R.id.action_username:
            startActivity(new Intent(this, Username.class));
        	break;
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

     
    /**
     * Sends feedback in the background
     * */
    class AttemptContact extends AsyncTask<String, String, String> {
        boolean failure = false;
        
        @Override
        protected String doInBackground(String... args) {
            // Replaces the shared session field with a new SessionManagement; the user's name
            // under the key name is sent to the server as clientid.
            Context context2 = getApplicationContext();
            session = new SessionManagement(context2);
            HashMap<String, String> user = session.getUserDetails();
            
            String user_name = user.get("name");
            
            
            // The EditText's text is read here on the background thread, not when Send is tapped.
            String message_text = message_text2.getText().toString();
            
            // check for success tag
            try {
                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("message_text", message_text));
                params.add(new BasicNameValuePair("clientid", user_name));
                
                Log.d("request!", "starting");
                //   Posting user data to script 
                JSONObject json = jsonParser.makeHttpRequest(
                		MESSAGE_URL, "POST", params);
   
                // full json response
                Log.d("Login attempt", json.toString());
                   // json success element
                 
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    Log.d("Login Successful!", json.toString());
                    Intent i = new Intent(InviteList.this, ContactLoading.class);
                    // Finishes this screen before opening ContactLoading, so back from there does
                    // not return here.
                    finish();
                    startActivity(i);
                   
                }
                else{
                    Log.d("Login Failure!", json.getString(TAG_MESSAGE));
                    // The returned string becomes the argument of onPostExecute.
                    return json.getString(TAG_MESSAGE);
                    
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
 
            // Reached after a success or a JSON error; null tells onPostExecute to show nothing.
            return null;
         
        }
 
        @Override
        protected void onPostExecute(String file_url) {
        	
        	// Despite its name, file_url holds the server's failure message, or null.
        	if (file_url != null){
                Toast.makeText(InviteList.this, file_url, Toast.LENGTH_LONG).show();
            }
 
        }
        
    }
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
    

 
}
