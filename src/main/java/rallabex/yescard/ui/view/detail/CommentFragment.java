/*
 * Shows the comments for one deal in a list and posts new ones. The deal comes from the argument
 * bundle. A loader fetches the deal's comments through the service provider off the main thread,
 * and onLoadFinished hands them to CommentAdapter. The send button posts the typed text in an
 * AsyncTask if the shared preferences mark the user as registered; otherwise it offers a dialog
 * that opens registration. The adapter's lComment list is shared state: loaded results replace it,
 * and each comment sent successfully is prepended to it.
 */
package rallabex.yescard.ui.view.detail;

import android.accounts.AccountsException;
import android.accounts.OperationCanceledException;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.Toaster;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.Injector;
import rallabex.yescard.R;
import rallabex.yescard.core.Comment;
import rallabex.yescard.core.Deals;
import rallabex.yescard.ui.ThrowableLoader;
import rallabex.yescard.ui.view.register.RegisterActivity;

public class CommentFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Comment>>, View.OnClickListener {
	@Inject protected BootstrapServiceProvider serviceProvider;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    
    /**
     * This starts as the immutable Collections.emptyList, which cannot take add calls.
     * onPostExecute therefore swaps in a new LinkedList instead of adding to an empty list.
     */
    private List<Comment> comments = Collections.emptyList();
    private CommentAdapter adater;
    private Deals deal;
    /**
     * Inside the anonymous AsyncTask, this means the task, so onPostExecute uses this field to set
     * the fragment back as the send button's click listener.
     */
    private CommentFragment THIS=this;
    /**
     * The deal goes into the argument bundle, so a fragment that the system recreates reads the
     * same deal again in onCreate.
     */
    public static CommentFragment newInstance(Deals dealA) {
    	CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, dealA);
        fragment.setArguments(args);
        return fragment;
    }

    public CommentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The loader and the send task both read this deal's id.
            deal = (Deals) getArguments().getSerializable(ARG_PARAM1);
        }
        // This fills serviceProvider; loadData still builds its own provider if the field is null.
        Injector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment, container, false);
    }
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	 final ListView view = (ListView) getView().findViewById(R.id.comment_list);
		 // The adapter starts on the empty list; onLoadFinished swaps in loaded data and attaches
		 // it to the list view. It is built first, since initLoader may deliver at once.
		 adater = new CommentAdapter(getActivity(), R.layout.comment_item, R.id.label, comments);
		 // Loader id 11 is scoped to this fragment's loader manager, so the loader and its data
		 // belong to this fragment's deal and come back when its view is made again.
		 getLoaderManager().initLoader(11, null, this);
		 final ImageButton btnSend = (ImageButton) getView().findViewById(R.id.btn_send);
		 btnSend.setOnClickListener(this);
	}
	@Override
	public Loader<List<Comment>> onCreateLoader(int id, Bundle args) {
		 // The same empty list is the loader's starting value and the result when the account
		 // operation is cancelled.
		 final List<Comment> initialItems = Collections.emptyList();
		return new ThrowableLoader<List<Comment>>(getActivity(), initialItems) {
			
			@Override
			public List<Comment> loadData() throws Exception {
				 // Comments stay null when the activity is gone, and the null check below turns
				 // that into an empty list. Exceptions other than OperationCanceledException leave
				 // loadData.
				 List<Comment> comments = null;
				 try {
			            if (getActivity() != null) {
                            if(serviceProvider==null)serviceProvider=new BootstrapServiceProvider();
                            comments = serviceProvider.getService(getActivity())
			                    .getCommentsByDealId(deal.getId());
			            }
			            if (comments == null) {
			            	comments = Collections.emptyList();
			            }
			        } catch (OperationCanceledException e) {
			            comments = initialItems;
			        } 
				 return comments;
			}
		};
	}
	@Override
	public void onLoadFinished(Loader<List<Comment>> loader,
			List<Comment> data) {
		// An empty result leaves the adapter's list as it is. For example, a comment sent before
		// loading finished stays on screen.
		if(!data.isEmpty()){
			this.comments=data;
		adater.lComment=comments;
		adater.notifyDataSetChanged();
			}
		 // The adapter is attached here rather than in onActivityCreated, so the list has no
		 // adapter until the first load is delivered.
		 final ListView listView = (ListView) getView().findViewById(R.id.comment_list);
		 listView.setAdapter(adater);
		 listView.setOnTouchListener(new View.OnTouchListener() {
		 
		     // Setting on Touch Listener for handling the touch inside ScrollView
		     @Override
		     public boolean onTouch(View v, MotionEvent event) {
		    // Disallow the touch request for parent scroll on touch of child view
		        listView.requestDisallowInterceptTouchEvent(true);
		        // Returning false lets the list handle the touch and scroll its own rows.
		        return false;
		    }
		 });
		
	}
	@Override
	public void onLoaderReset(Loader<List<Comment>> loader) {
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_send:{
			if(isRegister()){
				// Clearing the listener while the post is in flight stops repeat taps from sending
				// the same comment twice. onPostExecute sets it again whether the post succeeds or
				// fails.
				getView().findViewById(R.id.btn_send).setOnClickListener(null);
				// The text is read here on the main thread, before the background task starts; the
				// task and the new Comment both use this copy.
				final String text=String.valueOf(((TextView)getView().findViewById(R.id.password)).getText());
				AsyncTask<Object, String, String> sendAsyncTask = new AsyncTask<Object, String, String>() {
					// The empty default reaches onPostExecute whenever postComment throws. It is
					// not "0", so it takes the error branch.
					public String respone="";
					@Override
					protected String doInBackground(Object... params) {
						try {
							respone = serviceProvider.getService(getActivity())
									.postComment(text,String.valueOf(deal.getId()));

						} catch (IOException e) {
							// respone stays "", so onPostExecute shows the error on this screen.
						} catch (AccountsException e) {
							// Same as above.
						}
						return respone;
					}

					protected void onPostExecute(final String param) {
						super.onPostExecute(param);
						 // A fragment that has left the screen has no view to update.
						 if (getView() == null) return;
						 // Only a reply of exactly "0" counts as success. The field is cleared,
						 // the keyboard is hidden and the comment is shown at once, without
						 // reloading from the server.
						 if(param.equals("0")){
							 final TextView commentText=((TextView)getView().findViewById(R.id.password));
							 commentText.setText("");
							    InputMethodManager imm =  (InputMethodManager)getActivity().getSystemService(
							      Context.INPUT_METHOD_SERVICE);
							    imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
							    Toaster.showLong(getActivity(),
										"Gửi nhận xét thành công!");
							    if(adater.lComment.isEmpty()){
							    	List<Comment> comment=new LinkedList<>();
							    	comment.add(new Comment(text));
							    	adater.lComment=comment;
							    }else{
							    // The new comment goes in at index 0, so it shows at the top of
							    // the list.
							    adater.lComment.add(0,new Comment(text));
							    }
							    adater.notifyDataSetChanged();
						 }else{
							 Toaster.showLong(getActivity(),
										"Đã xảy ra lỗi, xin kiểm tra lại kết nối mạng!");
						 }
						 getView().findViewById(R.id.btn_send).setOnClickListener(THIS);
					}
				};
				sendAsyncTask.execute();
			}else{
				// Users who are not registered get the dialog, and nothing is sent.
				alertRegister();
			}
		}
		default:break;
		}
		
	}
	/**
	 * The superclass constructor gets no list, so ArrayAdapter's own storage stays empty. getCount
	 * and getItem are overridden to read lComment instead. Assigning a new list to lComment and
	 * then calling notifyDataSetChanged is how the fragment refreshes the rows.
	 */
	public class CommentAdapter extends ArrayAdapter<Comment>{
	      
	      private final Context context;
	      private final int values;
	      int mResource;
	      public List<Comment> lComment;
	      public CommentAdapter(Context context, int resource, int textViewResourceId,
					List<Comment> list) {
				super(context, resource, textViewResourceId);
				this.context = context;
			    this.values = textViewResourceId;
			    mResource=resource;
			    lComment=list;
			}

	    @Override
	    public int getCount() {
	    return lComment.size();
	    }

	    @Override
	    public Comment getItem(int i) {
	    return lComment.get(i);
	    }

	    @Override
	    public boolean hasStableIds() {
	    return true;
	    }

	    @Override
	    public long getItemId(int position) {
	    // Row ids come from each comment's own id, which matches hasStableIds returning true.
	    return getItem(position).getId();
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     // Recycled rows are reused, and only the label text is rebound for the new position.
	     if (convertView == null)
	        {       
	        convertView = inflater.inflate(mResource, parent, false);
	        }
	      TextView textView = (TextView) convertView.findViewById(R.id.label);
	      ImageView imageView = (ImageView) convertView.findViewById(R.id.logo);
	      textView.setText(getItem(position).getContent());
	      return convertView;
	    }

	}
	/**
	 * The flag lives under isRegister in the private MyPrefs file and defaults to false, so a user
	 * who never registered counts as unregistered. It is read again on every tap, so registering
	 * takes effect on the next send.
	 */
	public Boolean isRegister(){
		SharedPreferences prefs = getActivity().getSharedPreferences(
			      "MyPrefs", Context.MODE_PRIVATE);
			return (prefs.getBoolean("isRegister", false));
	}
	public void alertRegister(){
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
	      .setTitle("Thông Báo")
	      .setMessage("Mời bạn đăng ký để sử dụng chức năng này!")
	      .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

	          public void onClick(DialogInterface dialog, int which) {
	        	  // The positive button opens RegisterActivity. The negative button does nothing
	        	  // more, because the dialog already closes when either button is pressed.
	        	  Intent intent= new Intent(getActivity(), RegisterActivity.class);
	      		  startActivity(intent);
	          }
	      })
	      .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

	          public void onClick(DialogInterface dialog, int which) {
	              // do nothing
	          }
	      })
	      .setIcon(android.R.drawable.ic_dialog_alert)
	      .show();
	}
}
