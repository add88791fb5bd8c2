package com.torsanex;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * You get this instance from TorsaNex.getGameRequests
 **/
public class GameRequests {
	public interface GameRequestSendDialogResult {
		String[] getRecipients();
	}

	private TorsaNexChannelGenerated channel;
	private GameRequest[] waitingRequests;
	GameRequests(final TorsaNexChannelGenerated channel) {
		this.channel = channel;
	}
	/**
	 * A null array gives an empty list of ids.
	 */
	private ArrayList<String> convert(GameRequest[] requests) {
		ArrayList<String> retVal = new ArrayList<String>();
		if (null != requests) {
			for (GameRequest request : requests) {
				retVal.add(request.getId());
			}
		}
		return retVal;
	}

	/**
	 * Replaces the cached list with the server's list. Returns true if any incoming id was already
	 * in the previous cache.
	 */
	private boolean read(ArrayList<TorsaNexChannelGenerated.WaitingGameRequest> WaitingRequests, boolean MoreRequestsWaiting) {
		boolean waitingRequestsFound = false;
		int waitingRequestsCount = WaitingRequests != null ? WaitingRequests.size() : 0;
		GameRequest[] waitingRequests = new GameRequest[waitingRequestsCount];
		if (null != WaitingRequests) {
			for (int i = 0; i != WaitingRequests.size(); i++) {
				TorsaNexChannelGenerated.WaitingGameRequest waitingRequest = WaitingRequests.get(i);
				waitingRequests[i] = new GameRequest(waitingRequest);
				// Once a match is found, the remaining requests skip the comparison.
				if (!waitingRequestsFound && null != this.waitingRequests) {
					for (GameRequest oldRequest : this.waitingRequests) {
						if (oldRequest.getId().equals(waitingRequest.Id)) waitingRequestsFound = true;
					}
				}
			}
		}
		this.waitingRequests = waitingRequests;
		return waitingRequestsFound;
	}

	/**
	   Delete the requests in the supplied array.
	   Then last refreshed list of waiting requests is available from the getWaitingRequests() method of this object.
	   \param requests An array of GameRequests to be deleted
	   \param callback Called when the request has completed
	 **/
	public void delete(GameRequest[] requests,final Callback<Void> callback) {
		// The delete response carries the remaining requests, so the cache is refreshed without a
		// separate refresh call.
		channel.gameRequestsDelete(convert(requests),new Callback<TorsaNexChannelGenerated.GameRequestsDeleteOutput>() {
			@Override
			public void onError(TorsaNexError error) {
				callback.onError(error);
			}

			@Override
			public void onSuccess(TorsaNexChannelGenerated.GameRequestsDeleteOutput output) {
				read(output.Requests, output.MoreRequestsWaiting);
				callback.onSuccess(null);
			}
		});
	}

	/**
	   Gets an array of GameRequest objects that are currently waiting.
	   \return Last refreshed array of waiting requests.
	 **/
	public GameRequest[] getWaitingRequests() throws TorsaNexError{
		// Stays null until a refresh or delete succeeds. After that, an empty server list gives an
		// empty array, not null.
		if(waitingRequests == null) {
			throw new TorsaNexError(ErrorCode.GameRequestsNotLoaded, "Cannot access requests before Refresh() has been called.");
		}
		return waitingRequests;
	}


	/**
	   Refresh the list of waiting requests.
	   Then last refreshed list of waiting requests is available from the getWaitingRequests() method of this object.
	 **/
	public void refresh(final Callback<Void> callback) {
		// Current play codes go out with the request and are replaced by the returned ones before
		// the requests are read.
		channel.gameRequestsRefresh(PlayCodes.getInstance().getPlayCodes(), new Callback<TorsaNexChannelGenerated.GameRequestsRefreshOutput>() {
			@Override
			public void onError(TorsaNexError error) {
				callback.onError(error);
			}

			@Override
			public void onSuccess(TorsaNexChannelGenerated.GameRequestsRefreshOutput output) {
				PlayCodes.getInstance().setPlayCodes(output.NewPlayCodes);
				read(output.Requests, output.MoreRequestsWaiting);
				callback.onSuccess(null);
			}
		});
	}

	/**
	   Sends a request to the sever
	 **/
	public void send(String requestType,Map<String, String> requestData,String[] recipientUserIds,final Callback<Void> callback) {
		// A null recipient array is passed on as null rather than as an empty list.
		channel.gameRequestsSend(
			requestType,
			Converter.fromMap(requestData),
			recipientUserIds == null ? null : new ArrayList<String>(java.util.Arrays.asList(recipientUserIds)),
			new Callback<TorsaNexChannelGenerated.GameRequestsSendOutput>() {
				@Override
				public void onError(TorsaNexError error) {
					callback.onError(error);
				}

				@Override
				public void onSuccess(TorsaNexChannelGenerated.GameRequestsSendOutput output) {
					callback.onSuccess(null);
				}
			}
		);
	}

	/**
	   Shows a browser send dialog to send game requests.
	 **/
	public void showSendDialog(final Activity activity, String requestType, Map<String, String> requestData,final Callback<GameRequestSendDialogResult> myCallback) {
		Map<String, String> dialogParams = new HashMap<String, String>();
		dialogParams.put("requestType", requestType);
		// The request data is encoded into a single string parameter for the dialog.
		dialogParams.put("requestData", StringForm.encodeStringDictionary(requestData));

		WebViewDialogBox.create(activity, "sendgamerequest", dialogParams, this.channel.getToken(), new Callback<Map<String, String>>() {
			@Override
			public void onError(TorsaNexError error) {
				if (null == myCallback) return;
				myCallback.onError(error);

			}

			@Override
			public void onSuccess(final Map<String, String> result) {
				if (null == myCallback) return;

				// Recipients are decoded on each getRecipients call; a result without "recipients"
				// gives an empty array.
				myCallback.onSuccess(new GameRequestSendDialogResult() {
					@Override
					public String[] getRecipients() {
						if (!result.containsKey("recipients")) return new String[] {};
						return StringForm.decodeStringArray(result.get("recipients"));
					}
				});

			}
		});
	}

}
