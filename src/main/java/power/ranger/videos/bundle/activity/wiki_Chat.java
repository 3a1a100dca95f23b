/*
 * Runs a chat screen that shows a site's chat messages in a list and sends the user's own messages
 * to the wiki service. Loading and sending both go through ServerRequest.send with this activity
 * as the listener, and each response comes back to onFinished, which branches on the request id: 1
 * for a message load, 2 for a send. A successful send clears the input and starts a new load, so
 * new messages arrive by that chain. The list adapter lives in the application-wide chatAdapters
 * map under hardCodedData, so cached messages survive the activity being recreated. The static
 * progressDialog is shared across instances and is released in onDestroy.
 */
package power.ranger.videos.bundle.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;

import resources.R;
import power.ranger.videos.bundle.wikiApplication;
import power.ranger.videos.bundle.articlemini.ChatMsgListAdapter;
import power.ranger.videos.bundle.article.ChatMessage;
import power.ranger.videos.bundle.layout.LayoutIds;
import power.ranger.videos.bundle.progress.ProgressListener;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.util.DurationFormatter;

public class wiki_Chat extends _wiki_BonfireListActivity
        implements View.OnClickListener, View.OnKeyListener, ProgressListener
{
    /**
     * Static, so it is shared by every instance of this activity. It is created for a request code
     * 5 result, cancelled when an id 4 request finishes, and dismissed and cleared in onDestroy.
     */
    public static AlertDialog progressDialog;
    TextView statusText;
    public ChatMsgListAdapter chatAdapter;
    ImageView topImage;

    View pendingView = null;
    EditText messageInput;
    Button sendButton;
    int lastMessageId = -99;
    /**
     * Public and not read anywhere in this class.
     */
    public int loadMode = 1;
    ServerRequest serverRequest;
    public ListView chatList;
    LinearLayout emptyLayout;
    /**
     * The count the server sends after each batch of messages in a successful load response.
     */
    int serverMessageCount;
    public String messageText;
    boolean isLoading = false;

    /**
     * On a premium site the title comes from the chat title string resource; otherwise the
     * application-wide page title is used.
     */
    @Override
    final String getPageTitle()
    {
        if (wikiApplication.isPremiumSite)
            return getString(R.string.chatTitle);
        else
            return wikiApplication.getPageTitle();
    }

    @Override
    public final int getBannerPercent()
    {
        return LayoutIds.chatMessage;
    }

    /**
     * Passes the window focus state to the adapter, so the adapter knows whether the chat window
     * is in front.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        chatAdapter.hasFocus = hasFocus;
    }

    @Override
    public final void onFinished(ServerRequest request)
    {
        DataInputStream stream = request.getStream();
        int status = request.getStatus();
        long requestType = request.getId();
        //a request without a response stream is handled like a failed one
        if (stream == null) status = 2;
        // Id 1 is the message load sent by loadMessages and onResume.
        if (requestType == 1)
        {
            try
            {
                switch (status)
                {
                    // Only status 4 reads the stream. Any other status, including the 2 forced
                    // above for a missing stream, falls through without changing the list or the
                    // status text.
                    case 4:
                        // The first response byte picks the outcome: 0 means success, 9 means a
                        // title and text pair to show, and any other value is reported as a
                        // failure with its number.
                        byte s = stream.readByte();
                        switch (s)
                        {
                            case 0:
                                //read messages
                                int nMessages = stream.readInt();
                                // The messages are appended in the order the server sends them.
                                // The next load asks for messages after the last one in this list,
                                // so that order matters.
                                for (int mi = 0; mi < nMessages; mi++)
                                {
                                    ChatMessage message = new ChatMessage();
                                    message.readFrom(stream);
                                    chatAdapter.messages.add(message);
                                }
                                // This count comes after the message records in the stream, so it
                                // can only be read once all nMessages records have been read.
                                serverMessageCount = stream.readInt();
                                chatAdapter.notifyDataSetChanged();
                                // Selecting the position equal to the list size scrolls the view
                                // to its end, which shows the newest message.
                                chatList.setSelection(chatAdapter.messages.size());
                                statusText.setText(getString(R.string.loadedStatus));
                                break;
                            case 9:
                                String messageTitle = stream.readUTF();
                                String messageContent = stream.readUTF();
                                statusText.setText(messageTitle + ":" + messageContent);
                                break;
                            default:
                                statusText.setText("Failed with status=" + s);
                                break;
                        }
                        break;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                statusText.setText(e.toString());
            }
        } else if (requestType == 2)
        {
            try
            {
                switch (status)
                {
                    case 4:
                        byte s = stream.readByte();
                        switch (s)
                        {
                            // A successful send clears the input and then loads again, so the sent
                            // message appears through the normal load path rather than being added
                            // locally.
                            case 0:
                                statusText.setText(getString(R.string.messageSentStatus));
                                messageInput.setText("");
                                loadMessages();
                                break;
                            case 9:
                                String messageTitle = stream.readUTF();
                                String messageContent = stream.readUTF();
                                statusText.setText(messageTitle + ":" + messageContent);
                                break;
                            default:
                                statusText.setText("Failed with status=" + s);
                                break;
                        }
                        break;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                statusText.setText(e.toString());
            }
        } else if (requestType == 4)
        {
            try
            {
                switch (status)
                {
                    case 4:
                        byte s = stream.readByte();
                        switch (s)
                        {
                            case 0:
                                break;
                            case 9:
                                String messageTitle = stream.readUTF();
                                String messageContent = stream.readUTF();
                                statusText.setText(messageTitle + ":" + messageContent);
                                break;
                            default:
                                statusText.setText("Failed with status=" + s);
                                break;
                        }
                        break;
                }
                //stop progress dialog
                if (progressDialog != null) progressDialog.cancel();
            } catch (Exception e)
            {
                e.printStackTrace();
                statusText.setText(e.toString());
            }
        }
    }

    @Override
    public final void onStatus(String message)
    {
        statusText.setText(message);
    }

    /**
     * Only load requests (id 1) drive the window progress bar. The position is multiplied by 100
     * before it is passed to setProgress, so for example a position of 50 becomes 5000.
     */
    @Override
    public final void onProgress(ServerRequest request, int position)
    {
        if (request.getId() == 1) setProgress(position * 100);
    }

    /**
     * Each check below shows a dialog when it fails, and the first two checks return at once. For
     * a message of "  hi  ", the text is not empty after trimming, so it passes the first check,
     * and "hi" is what gets sent.
     */
    private void sendMessage()
    {
        messageText = messageInput.getText().toString();
        // Whitespace-only text fails here too, because the text is trimmed before its length is
        // checked.
        if (messageInput.getText() == null || messageInput.getText().toString().trim().length() == 0)
        {
            //show: input something to send
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String msg = getString(R.string.emptyMessageError);
            builder.setMessage(msg).setCancelable(false)
                    .setPositiveButton(R.string.ok, new ChatCancelListener(this));
            builder.create().show();
            return;
        }

        // In persona mode the user must have a session. If so, chatUserId is taken from the
        // manager's user id, or from its persona id when the user id is null.
        if (wikiApplication.usesFacebookPersona)
        {
            if (wikiApplication.facebookManager.getSession() == null)
            {
                //show user login required
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String msg = getString(R.string.loginRequiredMessage);
                // The dialog's login button runs this task through RunnableDialogClickListener.
                // Cancel only closes the dialog, and nothing is sent either way.
                SaveChatSettingsTask saveTask = new SaveChatSettingsTask(this, this);
                builder.setMessage(msg).
                        setCancelable(false).
                        setPositiveButton(R.string.loginButton, new RunnableDialogClickListener(this, this, saveTask)).
                        setNegativeButton(R.string.cancel, new ChatCancelListener(this));
                builder.create().show();
                return;
            } else if ((wikiApplication.chatUserId = wikiApplication.facebookManager.getUserId()) == null)
            {
                wikiApplication.chatUserId = wikiApplication.facebookManager.getPersonaId();
            }
        }
        // No return follows this dialog, so the keyboard is still hidden at the end of the method
        // even when nothing was sent.
        if (wikiApplication.chatUserId == null || wikiApplication.chatUserId.trim().length() <= 0)
        {
            //show no user was set message
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String msg = getString(R.string.noUserIdMessage);
            builder.setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new ChatEnableClickListener(this));
            builder.create().show();
        } else
        {
            // The values that come from the user or from outside the app are passed through
            // DurationFormatter.encode before they go into the query string. The numeric site and
            // language ids are added as they are.
            String cmd = "Command=Wiki2_SendChatMsg" +
                    "&sid=" + wikiApplication.siteId +
                    "&top=" + DurationFormatter.encode(hardCodedData) +
                    "&l=" + wikiApplication.languageId +
                    "&uid=" + DurationFormatter.encode(wikiApplication.chatUserId) +
                    "&m=" + DurationFormatter.encode(messageText.trim());
            // The udis value is the persona user id or persona id when a session exists, and
            // chatUserId in every other case. Only the session case also sends fb=1 and the
            // picture URL.
            if (wikiApplication.usesFacebookPersona)
            {
                if (wikiApplication.facebookManager.getSession() != null)
                {
                    cmd += "&fb=1";
                    cmd += "&upic=" + DurationFormatter.encode(wikiApplication.facebookManager.getPictureUrl());
                    cmd += "&udis=";
                    if (wikiApplication.facebookManager.getUserId() != null)
                        cmd += DurationFormatter.encode(wikiApplication.facebookManager.getUserId());
                    else
                        cmd += DurationFormatter.encode(wikiApplication.facebookManager.getPersonaId());
                } else
                    cmd += "&udis=" + DurationFormatter.encode(wikiApplication.chatUserId);
            } else
                cmd += "&udis=" + DurationFormatter.encode(wikiApplication.chatUserId);
            // The final argument, 2, is the request id that onFinished uses to pick its send
            // branch.
            serverRequest = ServerRequest.send(this, this,
                    wikiApplication.serviceQueryUrl, cmd, true, false, 45000, 2);
        }
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(messageInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The clicked view's tag must hold the row position as an Integer. The profile popup is
     * started with request code 52, and onActivityResult handles that code.
     */
    public void userClickHandler(View v)
    {
        int position = (Integer) v.getTag();
        String userName = ((ChatMessage) chatAdapter.getItem(position)).userName;
        String profileMsg = ((ChatMessage) chatAdapter.getItem(position)).profileMessage;
        String profilePicUrl = ((ChatMessage) chatAdapter.getItem(position)).profilePicUrl;
        Intent profileIntent = new Intent(this, wiki_Chat_ProfilePopup.class);
        profileIntent.putExtra("Username", userName);
        profileIntent.putExtra("ProfMsg", profileMsg);
        profileIntent.putExtra("ProfPicURL", profilePicUrl);
        startActivityForResult(profileIntent, 52);
    }

    /**
     * The flag is passed to the preferences screen as the createUserName extra.
     */
    public final void openPreferences(boolean firstTime)
    {
        Intent intent = new Intent(this, wiki_Chat_Preferences.class);
        intent.putExtra("createUserName", firstTime);
        startActivity(intent);
    }

    /**
     * Asks only for messages after the last cached one, using its messageId as omid, or -99 when
     * the list is empty. The buffer size is at least 100 and otherwise grows with the cache: 40
     * cached messages give bs=100, and 250 give bs=250.
     */
    private void loadMessages()
    {
        long lastMessageId = -99;
        int nMessages = chatAdapter.messages.size();
        if (nMessages > 0)
        {
            lastMessageId = ((ChatMessage) chatAdapter.messages.get(nMessages - 1)).messageId;
        }
        int bufferSize = (nMessages < 100) ? 100 : nMessages;
        String cmd = "Command=Wiki2_GetChatMsgs" +
                "&si=" + wikiApplication.siteId +
                "&top=" + DurationFormatter.encode(hardCodedData) +
                "&l=" + wikiApplication.languageId +
                "&bs=" + bufferSize +
                "&omid=" + lastMessageId;
        // Id 1 routes the reply to the load branch of onFinished, which appends the new messages.
        serverRequest = ServerRequest.send(this, this,
                wikiApplication.serviceQueryUrl, cmd, true, false, 45000, 1);
    }

    // ********************** //
    // Menu-related methods //
    // ********************** //

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.chat_menu, menu);
        return true;
    }

    /**
     * Preferences falls through to the superclass result. Reload returns true at once. Every other
     * item is first passed to wikiApplication.handleMenuItem.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.preferencesItem)
            startActivity(new Intent(this, wiki_Chat_Preferences.class));
        else if (item.getItemId() == R.id.reloadItem)
        {
            loadMessages();
            return true;
        } else
            wikiApplication.handleMenuItem(this, item);
        return super.onOptionsItemSelected(item);
    }
    // *********************** //
	/* Overridden Base Methods */
	/* ********************** */

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) data.getExtras();
        // Code 50 refreshes the settings after a successful result and replays the click on
        // pendingView, if one is set. Code 52 comes from the profile popup started in
        // userClickHandler.
        switch (requestCode)
        {
            case 50:
                if (resultCode == RESULT_OK)
                {
                    ((wikiApplication) getApplication()).refreshSettings();
                    //refresh activity if user just logged in
                    if (pendingView != null) onClick(pendingView);
                }
                break;
            case 52:
                if (resultCode == RESULT_OK) chatAdapter.notifyDataSetChanged();
                break;
            // Code 5 shows a cancelable progress dialog unless the result was RESULT_CANCELED. The
            // dialog goes in the static field so that an id 4 completion can cancel it.
            case 5:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.progressMessage).setCancelable(true).setNegativeButton(R.string.dismissButton, new ChatCancelListener(this));
                if (resultCode != RESULT_CANCELED)
                {
                    progressDialog = builder.create();
                    progressDialog.show();
                }
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        //set list to stack from bottom so that list scrolls to last item at open
        chatList.setStackFromBottom(true);
        //force the keyboard to stay hidden on every resume
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(messageInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The fetch below only runs when the cache is empty, so lastMessageId is always -99 by the
        // time it is used there.
        long lastMessageId = -99;
        int nMessages = chatAdapter.messages.size();
        if (nMessages > 0)
        {
            lastMessageId = ((ChatMessage) chatAdapter.messages.get(nMessages - 1)).messageId;
        }
        //only load messages when none are cached yet
        if (nMessages == 0)
        {
            String cmd = "Command=Wiki2_GetChatMsgs" +
                    "&si=" + wikiApplication.siteId +
                    "&top=" + DurationFormatter.encode(hardCodedData) +
                    "&l=" + wikiApplication.languageId +
                    "&bs=" + 100 +
                    "&omid=" + lastMessageId;
            // Uses the same command and request id as loadMessages, so the reply takes the same
            // load path in onFinished.
            serverRequest = ServerRequest.send(this, this,
                    wikiApplication.serviceQueryUrl, cmd, true, false, 45000, 1);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // The static dialog would otherwise keep this activity after it is gone.
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
        // Detaches the adapter from this activity. The adapter itself stays in chatAdapters for
        // the next instance to reattach.
        chatAdapter.detachActivity();
        super.onDestroy();
    }

    @Override
    public void onClick(View clickedView)
    {
        // Only the send button is handled; clicks from any other view are ignored.
        if (clickedView == sendButton) sendMessage();
    }

    @Override
    public boolean onKey(View editText, int keyCode, KeyEvent e)
    {
        // Only the key-down of Enter in the message field is handled, so the key-up of the same
        // press does not send a second time.
        if ((editText == messageInput) && (keyCode == KeyEvent.KEYCODE_ENTER) && (e.getAction() == KeyEvent.ACTION_DOWN))
        {
            // Unlike sendMessage, this check does not trim, so whitespace-only text reaches
            // sendMessage and gets its dialog there. Returning true consumes Enter; an empty field
            // gets a toast and the key goes on to default handling.
            if (messageInput.getText() != null && messageInput.getText().toString().length() != 0)
            {
                sendMessage();
                return true;
            } else Toast.makeText(this, getString(R.string.emptyMessageError), Toast.LENGTH_SHORT)
                    .show();
        }
        return false;
    }

    /**
     * No dialog id is handled here, so this always returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            default:
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id)
        {
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        this.topImage = (ImageView) findViewById(R.id.topImage);
        this.messageInput = (EditText) findViewById(R.id.messageInputView);
        this.sendButton = (Button) findViewById(R.id.sendButtonView);
        this.statusText = (TextView) findViewById(R.id.status_text);
        this.topImage.setVisibility(View.GONE);
        //tweak top image alpha
        topImage.setAlpha(0x7f);
        this.chatList = getListView();
        this.chatList.setDividerHeight(1);
        this.emptyLayout = (LinearLayout) findViewById(android.R.id.empty);
        // The empty layout replaces the list on screen whenever the adapter has no messages.
        this.chatList.setEmptyView(this.emptyLayout);
        if (this.messageInput != null)
            this.messageInput.setOnKeyListener(this);
        //force the keyboard to stay hidden on every open
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(messageInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (this.sendButton != null) this.sendButton.setOnClickListener(this);
        this.chatList.setVerticalScrollBarEnabled(false);
        // The adapter is kept in the application-wide chatAdapters under hardCodedData. Its
        // messages therefore outlive this activity and are reused when it is recreated, attached
        // to the new activity.
        this.chatAdapter = (ChatMsgListAdapter) wikiApplication.chatAdapters.get(hardCodedData);
        // The first instance creates the adapter and stores it under hardCodedData. A later
        // instance reattaches the stored adapter to itself, so cached messages stay on screen and
        // onResume skips the initial load.
        if (chatAdapter == null)
        {
            this.chatAdapter = new ChatMsgListAdapter(this);
            wikiApplication.chatAdapters.put(hardCodedData, chatAdapter);
        } else chatAdapter.attachActivity(this);
        this.chatList.setAdapter(this.chatAdapter);
        // The adapter also receives scroll events from the list and clicks on the top image.
        this.chatList.setOnScrollListener(this.chatAdapter);
        this.topImage.setOnClickListener(this.chatAdapter);
    }
}
