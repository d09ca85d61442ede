package com.jalvilix.yueyoo.qiniu;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 断点续传：文件按4MB分块，逐块mkblk，全部完成后mkfile。
 */
public class UpClient {

	/**
	 * 上传文件到bucket的key。contexts/progresses的长度为块数，contexts[i]已有值的块跳过（续传）。
	 * 每块完成后progresses[i]记下该块的ctx，以及整个文件已上传字节数offset和剩余字节数restSize，
	 * 并通知blockNotifier（可为null）；progressNotifier（可为null）收到整体百分比。
	 * mimeType、customMeta、callbackParams不发送。
	 */
	public static PutFileRet resumablePutFile(UpService upService, String[] contexts,
			BlockProgress[] progresses, ProgressNotifier progressNotifier,
			BlockProgressNotifier blockNotifier, String bucketName, String key, String mimeType,
			RandomAccessFile file, long fsize, String customMeta, String callbackParams) {
		final int blockCount = UpService.blockCount(fsize);
		final long startTime = System.currentTimeMillis();
		long uploaded = 0;
		for (int i = 0; i < blockCount; i++) {
			final long blockOffset = (long) i * UpService.BLOCK_SIZE;
			final int blockSize = (int) Math.min(UpService.BLOCK_SIZE, fsize - blockOffset);
			if (contexts[i] != null) {
				continue;
			}
			byte[] block = new byte[blockSize];
			try {
				file.seek(blockOffset);
				file.readFully(block);
			} catch (IOException e) {
				return new PutFileRet(new CallRet(-1, e));
			}
			CallRet ret = upService.makeBlock(block);
			if (!ret.ok()) {
				return new PutFileRet(ret);
			}
			try {
				contexts[i] = new JSONObject(ret.getResponse()).getString("ctx");
			} catch (JSONException e) {
				return new PutFileRet(new CallRet(-1, e));
			}
			uploaded += blockSize;

			BlockProgress progress = new BlockProgress();
			progress.context = contexts[i];
			progress.offset = blockOffset + blockSize;
			progress.restSize = fsize - progress.offset;
			progresses[i] = progress;
			if (blockNotifier != null) {
				blockNotifier.notify(i, progress);
			}
			if (progressNotifier != null) {
				long seconds = Math.max(1, (System.currentTimeMillis() - startTime) / 1000);
				progressNotifier.notify((int) (progress.offset * 100 / fsize), uploaded / 1024 / seconds + "KB/s");
			}
		}
		return upService.makeFile(key, fsize, contexts);
	}
}
