/*
 * Pushes unsynced local records and their media to the server, blocking the calling background
 * thread. onRecordsReceived loads the unsynced records and splits them into new, modified and
 * media-only groups. New and modified records are uploaded in batches of 50, then media-only
 * records have their attachments synced, and start and completion are posted to the listener on
 * the shared handler. A change tracker is registered for the run so that edits made during the
 * upload are not lost. Work stops early if the logged-in user changes from the one captured at
 * start.
 */
package com.solrinia.heartsquare.sync;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.api.FileUploadBuilder;
import com.solrinia.heartsquare.dao.MediaDao;
import com.solrinia.heartsquare.dao.RecordDao;
import com.solrinia.heartsquare.entity.Media;
import com.solrinia.heartsquare.entity.MediaUploadResult;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.entity.RecordUploadResult;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.UserManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecordSyncer implements RecordBatchListener {

	private static final String TAG = RecordSyncer.class.getSimpleName();

	private Context context;
	private RecordDao recordManager;
	private MediaDao mediaManager;
	/**
	 * Registered only while a non-empty sync runs. Flag one for a record id is treated as
	 * properties edited during the sync, and flag two as media edited.
	 */
	private RecordChangedReceiver modifyTracker;
	private SyncListener callback;
	/**
	 * Captured at the start of each sync. isSameUser compares it with the current user before each
	 * batch and each media-only record.
	 */
	private String syncUserId;

	public static RecordSyncer create(Context context) {
		return new RecordSyncer(context);
	}

	private RecordSyncer(Context context) {
		this.context = context;
		recordManager = RecordDao.newInstance();
		mediaManager = MediaDao.newInstance();
		modifyTracker = new RecordChangedReceiver();
	}

	@Override
	public void onRecordsReceived(SyncListener callback) {
		// Every upload and database call below runs synchronously, so this entry point must not be
		// called on the main thread.
		CommonUtils.checkNotMainThread();

		this.callback = callback;
		syncUserId = UserManager.getInstance().getUserId();
		List<Record> waitSyncRecords = recordManager.getUnsynced();
		Logger.d(TAG, "startSync wait sync record size: " + (waitSyncRecords == null ? 0 : waitSyncRecords.size()));
		if (waitSyncRecords == null || waitSyncRecords.isEmpty()) {
			Logger.d(TAG, "haven't record need to sync to server!");
			// With nothing to sync, completion reports success with 0 of 0 and no start event is
			// sent.
			notifySyncFinished(true, 0, 0);
		} else {
			// Registered before any upload, so edits that arrive while requests are in flight get
			// flagged.
			modifyTracker.register(context);
			notifySyncStart();
            final int total = waitSyncRecords.size();
            int successCount = syncRecords(waitSyncRecords);
            // allSuccess is true only when every record counted. For example, 10 records with 9
            // counted report false, 10, 9.
            notifySyncFinished(total == successCount, total, successCount);
		}
	}

	private void notifySyncStart() {
		BaseInfoManager.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				callback.onSyncStarted(2);
			}
		});
	}

	/**
	 * A record that needs syncing goes to the add group (POST) when it has no server id, and to
	 * the modify group (PUT) otherwise. Records that do not need syncing only get their media
	 * checked. The groups run in that order, and the counts are summed.
	 */
	private int syncRecords(List<Record> waitSyncRecords) {
		List<Record> addRecords = new ArrayList<Record>();
		List<Record> modifyRecords = new ArrayList<Record>();
		List<Record> mediaRecords = new ArrayList<Record>();
		for (Record record : waitSyncRecords) {
			if (record.needsSync()) {
				if (TextUtils.isEmpty(record.getServerId())) {
					addRecords.add(record);
				} else {
					modifyRecords.add(record);
				}
			} else {
				mediaRecords.add(record);
			}
		}

		int successCount = 0;
		if (!addRecords.isEmpty()) {
			successCount += uploadInBatches(false, addRecords);
		}

		if (!modifyRecords.isEmpty()) {
			successCount += uploadInBatches(true, modifyRecords);
		}
		
		if (!mediaRecords.isEmpty()) {
			for (Record mediaRecord : mediaRecords) {
				// Once the user changes, the remaining media-only records are skipped and not
				// counted.
				if (!isSameUser())
					break;
				
				if (checkSyncMedias(mediaRecord)) {
					// The record is saved only when its media flag was cleared, meaning no media
					// edit was flagged during the sync. It is counted either way.
					if (!mediaRecord.isMediaModified())
						recordManager.updateRecord(mediaRecord);
					successCount++;
				}
			}			
		}
		
		return successCount;
	}

	private boolean isSameUser() {
		// An empty captured user id never matches, so all uploads are skipped.
		return !TextUtils.isEmpty(syncUserId)
				&& TextUtils.equals(syncUserId, UserManager.getInstance().getUserId());
	}

	/**
	 * For 120 records, the batches are [0,50), [50,100) and [100,120). After the last batch
	 * fromIndex is 120, toIndex becomes 0 and the loop ends. Lists of 50 or fewer go up in a
	 * single call.
	 */
	private int uploadInBatches(boolean isModify, List<Record> waitMarkListRecords) {
		final int batchSize = 50;
		final int waitMarkListCount = waitMarkListRecords.size();
		int successCount = 0;
		if (waitMarkListCount > batchSize) {
			int fromIndex = 0;
			int toIndex = batchSize;
			while (toIndex > 0) {
				List<Record> preuploadList = waitMarkListRecords.subList(fromIndex, fromIndex + toIndex);
				successCount += uploadBatch(isModify, preuploadList);
				fromIndex += toIndex;
				// toIndex is the size of the next batch, not an end index: the remainder near the
				// end, otherwise 50.
				toIndex = (fromIndex + batchSize >= waitMarkListCount) ? (waitMarkListCount - fromIndex) : batchSize;
			}
		} else {
			successCount += uploadBatch(isModify, waitMarkListRecords);
		}
		return successCount;
	}

	/**
	 * Returns 0 when the user changed, the status is not 200, or the body is null. Otherwise it
	 * returns the number of success entries the server listed, so a partial batch counts only its
	 * successes.
	 */
	private int uploadBatch(boolean isModify, List<Record> waitUploadRecords) {
		if (!isSameUser())
			return 0;
		
		IndexedValue responseValue = (isModify
				? ApiRequests.putRecordMealFlags(UserManager.getInstance().getDeviceId(), waitUploadRecords)
				: ApiRequests.postRecords(UserManager.getInstance().getDeviceId(), waitUploadRecords))
				.execute(RecordUploadResult.class);
		if (responseValue.getIndex() != 200 || responseValue.getValue() == null)
			return 0;

		int successCount = 0;
		final RecordUploadResult result = (RecordUploadResult) responseValue.getValue();
		List<RecordUploadResult.Data> uploadSuccessDataList = result.getSuccessDataList();
		if (uploadSuccessDataList != null && !uploadSuccessDataList.isEmpty()) {
			for (RecordUploadResult.Data data : uploadSuccessDataList) {
				// Each success entry's index points into this batch's list, not the whole group.
				Record record = waitUploadRecords.get(data.getIndex());
				boolean hasModifyProperties = modifyTracker.isFlagOneSet(record.getId());
				// A record edited mid-upload is reloaded from the database so those edits survive.
				// An add then takes only the new server id. An unedited add is updated from the
				// server's copy.
				if (hasModifyProperties) {
					Logger.d(TAG, "hasModifyProperties recordId: %d, measureId: %s", record.getId(), record.getMeasureDate());
					record = recordManager.findById(record.getId() + "");
					if (!isModify) {
						record.setServerId(data.getRecord().getServerId());
					}
				} else {
					if (!isModify) {
						record.updateFrom(data.getRecord());
					}
				}
				// markSynced comes first, and then markPropertiesModified restores the dirty state
				// for edited records, so the next sync sends them again.
				record.markSynced();
				if (hasModifyProperties) {
					record.markPropertiesModified();
				}
				// Media goes up right after the record so it can use the server id just assigned
				// to an added record.
				checkSyncMedias(record);
				recordManager.updateRecord(record);
			}

			successCount = uploadSuccessDataList.size();
		}

		return successCount;
	}

	/**
	 * Returns false when no media change is pending or when any media step failed. The media flag
	 * is cleared only if the tracker saw no media edit during the sync.
	 */
	private boolean checkSyncMedias(Record record) {
		if (!record.isMediaModified() || !syncMedia(record))
			return false;

		boolean hasModifyMedia = modifyTracker.isFlagTwoSet(record.getId());
		Logger.d(TAG, "checkSyncMedias recordId: %d, measure time: %s, hasModifyMedia: %b", record.getId(), record.getMeasureDate(), hasModifyMedia);
		if (!hasModifyMedia)
			record.setMediaModified(false);

		return true;
	}

	/**
	 * Returns true when there is no media or when every pending step succeeded. Already synced
	 * items are skipped, and deletions are gathered into one request at the end.
	 */
	private boolean syncMedia(Record record) {
		ForeignCollection<Media> medias = record.getMedia();
		if (medias == null || medias.size() <= 0)
			return true;
		
		boolean hasFailed = false;
		List<String> deleteMediaNames = null;
		List<Media> deleteMedias = null;
		for (Media media : medias) {
			if (media.isSynced())
				continue;
			
			if (media.isDeleted()) {
				if (deleteMedias == null) {
					deleteMedias = new ArrayList<Media>();
					deleteMediaNames = new ArrayList<String>();
				}
				deleteMedias.add(media);
				deleteMediaNames.add(media.getPath());
				continue;
			}

			// Type 3 with a path is updated in place through a PUT. Everything else is posted as a
			// new upload chosen by type: a comment for type 3, a named "audio/basic" file for type
			// 2, and a plain file for any other type.
			if (media.getType() == 3 && !TextUtils.isEmpty(media.getPath())) {
				IndexedValue responseValue = ApiRequests.putEntryMemo(record.getServerId(), media.getPath(), media.getContent()).execute((Type) null);
				if (responseValue.getIndex() != 200) {
					hasFailed = true;
				} else {
					media.setSyncStatus(1);
					mediaManager.updateMedia(media);
				}
				continue;
			}

			FileUploadBuilder uploadBuilder = ApiRequests.postEntryMemo(record.getServerId());
			if (media.getType() == 3)
				uploadBuilder.setComment(media.getContent());
			else if (media.getType() == 2)
				uploadBuilder.addNamedFile(media.getContent(), "audio/basic");
			else
				uploadBuilder.addFile(media.getContent());
			IndexedValue responseValue = uploadBuilder.execute(MediaUploadResult.class);
			if (responseValue.getIndex() != 200 || responseValue.getValue() == null) {
				hasFailed = true;
				continue;
			}
			MediaUploadResult uploadResult = (MediaUploadResult) responseValue.getValue();
			List<MediaUploadResult.Data> successMemos = uploadResult.getSuccessDataList();
			// Only the first success entry is applied. An empty list counts as a failure.
			if (successMemos != null && successMemos.size() > 0) {
				Media newMedia = successMemos.get(0).getMedia();
				media.updateFrom(newMedia);
				media.setSyncStatus(1);
				mediaManager.updateMedia(media);				
			} else {
				hasFailed = true;
			}
		}
		
		if (deleteMediaNames != null) {
			IndexedValue deleteResponseValue = ApiRequests.deleteEntryMemos(record.getServerId(), deleteMediaNames).execute(MediaUploadResult.class);
			if (deleteResponseValue.getIndex() != 200 || deleteResponseValue.getValue() == null) {
				hasFailed = true;
			} else {
				MediaUploadResult uploadResult = (MediaUploadResult) deleteResponseValue.getValue();
				List<MediaUploadResult.Data> successMemos = uploadResult.getSuccessDataList();
				if (successMemos != null && !successMemos.isEmpty()) {
					if (!hasFailed)
						hasFailed = deleteMediaNames.size() != successMemos.size();
					for (MediaUploadResult.Data data : successMemos) {
						// Success indexes refer to positions in deleteMedias, which is filled in
						// step with deleteMediaNames. Only confirmed items are removed locally.
						mediaManager.deleteMedia(deleteMedias.get(data.getIndex()));
					}
				}
			}
		}
		
		return !hasFailed;
	}

	/**
	 * Unregisters the tracker on every path, including the empty one. The completion post is
	 * skipped when no listener was set.
	 */
	private void notifySyncFinished(final boolean allSuccess, final int total, final int successCount) {
		modifyTracker.unregister(context);
		if (callback != null) {
			BaseInfoManager.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					callback.onSyncComplete(2, allSuccess, total, successCount);
				}
			});
		}
	}

}
