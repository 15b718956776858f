/*
 * Builds the requests the app sends to its backend. There is one static factory per endpoint, and
 * each returns an ApiRequest with its method, path segments, query values, fields or list items
 * already set; nothing is sent here. Almost every factory starts from newRequest, which makes an
 * AuthErrorRequest on the API host read at call time. Private helpers such as storeRequest,
 * forumRequest, ydRequest and mydoctorRequest add a fixed leading segment, so public methods only
 * append the rest. Record uploads swap the host's last three characters for the version name, file
 * and image requests use the file host, the update check uses an absolute address, and two
 * registration calls encrypt and sign their body.
 */
package com.solrinia.heartsquare.api;

import android.os.Build;
import android.text.TextUtils;

import com.solrinia.core.ApplicationConfig;
import com.solrinia.core.model.Size;
import com.solrinia.core.request.ApiRequest;
import com.solrinia.core.request.ApiRequest.HttpMethod;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.request.MultipartRequest;
import com.solrinia.core.request.PlainRequest;
import com.solrinia.core.request.DownloadRequest;
import com.solrinia.core.request.UpdateRequest;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.entity.Address;
import com.solrinia.heartsquare.entity.HealthProfile;
import com.solrinia.heartsquare.entity.MeasureError;
import com.solrinia.heartsquare.entity.OrderData.OrderInvoice;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.entity.TaskTemplateItem;
import com.solrinia.heartsquare.entity.TempDevice;
import com.solrinia.heartsquare.entity.TempSMS;
import com.solrinia.heartsquare.enums.OrderSource;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.HmacUtils;
import com.solrinia.heartsquare.util.UserManager;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so each call builds an independent request; the only
 * state the calls share is the singleton configuration and user manager they read.
 */
public class ApiRequests {

	/**
	 * 校验手机号
	 */
	public static ApiRequest putMobileValidation(String countryCode, String mobile) {
		// Sends PUT validation/mobile with mobile and country_code as fields; the number is not
		// checked on the client here.
		ApiRequest request = newRequest();
		request.setMethod(HttpMethod.PUT);
		request.addPath("validation").addPath("mobile");
		request.addField("mobile", mobile).addField("country_code", countryCode);

		return request;
	}

	/**
	 * Serialises the three values into one TempSMS, encrypts that JSON with HmacUtils and signs
	 * the encrypted text, so the _s query value covers exactly the string set as the body.
	 * Changing the body after signing would break that match. Either HmacUtils step can throw the
	 * declared key or algorithm exception, which reaches the caller before any request is
	 * returned. The type argument becomes the third path segment after verify and sms.
	 */
	public static ApiRequest postSmsVerification(String type, String countryCode, String mobile, String pass)
			throws InvalidKeyException, NoSuchAlgorithmException {
		ApiRequest request = newRequest();
		TempSMS temp = new TempSMS(countryCode, mobile, pass);
		String json = JsonUtils.toJson(temp);
		String encrypt = HmacUtils.encrypt(json);
		String sign = HmacUtils.signHmac(encrypt);
		request.setMethod(HttpMethod.POST);
		request.addPath("verify").addPath("sms").addPath(type).addQuery("_s", sign).setBody(encrypt);

		return request;
	}

	/**
	 * Uses the same encrypt-then-sign sequence as postSmsVerification on a TempDevice. Note that
	 * the constructor takes bindEvents first and the registration id second, the reverse of this
	 * method's parameters. The result is posted to user/device, the path getUserDevice reads.
	 */
	public static ApiRequest postDeviceRegistration(String registrationId, String bindEvents)
			throws InvalidKeyException, NoSuchAlgorithmException {
		ApiRequest request = newRequest();
		TempDevice temp = new TempDevice(bindEvents, registrationId);
		String json = JsonUtils.toJson(temp);
		String encrypt = HmacUtils.encrypt(json);
		String sign = HmacUtils.signHmac(encrypt);
		request.setMethod(HttpMethod.POST).addPath("user").addPath("device").addQuery("_s", sign).setBody(encrypt);

		return request;
	}

	/**
	 * Sends PUT validation/sms/<type> with country code, mobile and code as plain fields; unlike
	 * postSmsVerification, nothing is encrypted or signed.
	 */
	public static ApiRequest putSmsValidation(String type, String countryCode, String mobile, String code) {
		ApiRequest request = newRequest();
		request.setMethod(HttpMethod.PUT);
		request.addPath("validation").addPath("sms").addPath(type).addField("country_code", countryCode)
				.addField("mobile", mobile).addField("code", code);

		return request;
	}

	/**
	 * 注册用户
	 */
	public static ApiRequest postRegistration(String countryCode, String mobile, String password, String disclaimer,
			String name) {
		// All five values go as plain fields of a POST to user, with the disclaimer argument sent
		// under the field name code.
		ApiRequest request = newRequest();
		request.setMethod(HttpMethod.POST).addPath("user").addField("country_code", countryCode)
				.addField("mobile", mobile).addField("password", password).addField("code", disclaimer)
				.addField("full_name", name);

		return request;
	}

	/**
	 * 登录
	 */
	public static ApiRequest postLogin(String countryCode, String mobile, String password) {
		// Sends POST auth with country code, mobile and password as plain fields.
		ApiRequest request = newRequest();
		request.setMethod(HttpMethod.POST).addPath("auth").addField("country_code", countryCode)
				.addField("mobile", mobile).addField("password", password);

		return request;
	}

	/**
	 * Sends PUT user with the disclaimer argument under code. It shares its path with putFullName,
	 * putChangePassword and putHealthProfile, which differ only in the fields they add.
	 */
	public static ApiRequest putVerificationCode(String countryCode, String mobile, String disclaimer) {
		ApiRequest request = newRequest();
		request.setMethod(HttpMethod.PUT).addPath("user").addField("country_code", countryCode)
				.addField("mobile", mobile).addField("code", disclaimer);
		return request;
	}

	public static ApiRequest putFullName(String name) {
		ApiRequest request = newRequest();
		request.setMethod(HttpMethod.PUT).addPath("user").addField("full_name", name);

		return request;
	}

	public static ApiRequest putDisclaimerConfirmation(boolean confirmed) {
		ApiRequest request = newRequest();
		// String concatenation turns the boolean into the text "true" or "false" before it is
		// added.
		request.setMethod(HttpMethod.PUT).addPath("user").addField("confirm_disclaimer", confirmed + "");

		return request;
	}

	public static ApiRequest putReferer(String referer) {
		ApiRequest request = newRequest();
		request.setMethod(HttpMethod.PUT).addPath("user").addField("referer", referer);

		return request;
	}

	public static ApiRequest putAvatar(String localFile) {
		// Built with FileUploadRequest instead of newRequest, passing the method, the API host and
		// the local file path; the user/avatar segments are added after construction.
		ApiRequest request = new FileUploadRequest(HttpMethod.PUT, ApplicationConfig.getInstance().getHostApi(),
				localFile);
		request.addPath("user").addPath("avatar");

		return request;
	}

	/**
	 * 忘记密码
	 */
	public static ApiRequest putResetPassword(String countryCode, String mobile, String newPassword, String disclaimer) {
		// Sends PUT security/password with country code, mobile, the new password, and the
		// disclaimer value under code.
		ApiRequest request = newRequest();
		request.setMethod(HttpMethod.PUT).addPath("security").addPath("password");
		request.addField("country_code", countryCode).addField("mobile", mobile).addField("password", newPassword)
				.addField("code", disclaimer);

		return request;
	}

	/**
	 * 修改密码
	 */
	public static ApiRequest putChangePassword(String oldPassword, String newPassword) {
		ApiRequest request = newRequest();
		// Sends PUT user with old_password and new_password.
		request.setMethod(HttpMethod.PUT).addPath("user").addField("old_password", oldPassword)
				.addField("new_password", newPassword);

		return request;
	}

	/**
	 * 更新个人信息
	 */
	public static ApiRequest putHealthProfile(HealthProfile profile) {
		ApiRequest request = newRequest();
		// Height, weight and insuline are always sent. The five later fields are added only when
		// TextUtils.isEmpty is false, so a null or empty value leaves the field out rather than
		// sending it blank. The diabetes type goes under the key diabete_type.
		request.setMethod(HttpMethod.PUT).addPath("user").addField("height", profile.getHeight())
				.addField("weight", profile.getWeight()).addField("insuline", profile.getInsuline());
		if (!TextUtils.isEmpty(profile.getGender())) {
			request.addField("gender", profile.getGender());
		}
		if (!TextUtils.isEmpty(profile.getBirthday())) {
			request.addField("birthday", profile.getBirthday());
		}
		if (!TextUtils.isEmpty(profile.getDiabetesType())) {
			request.addField("diabete_type", profile.getDiabetesType());
		}
		if (!TextUtils.isEmpty(profile.getDiagnosisTime())) {
			request.addField("diagnosis_time", profile.getDiagnosisTime());
		}
		if (!TextUtils.isEmpty(profile.getOralMedicine())) {
			request.addField("oral_medicine", profile.getOralMedicine());
		}

		return request;
	}

	public static ApiRequest getUserDevice() {
		ApiRequest request = newRequest();
		// Sends GET user/device, the same path postDeviceRegistration posts to.
		request.setMethod(HttpMethod.GET).addPath("user").addPath("device");
		return request;
	}

	/**
	 * 读取记录
	 * 
	 * @param observUpdateTime
	 *            是否基于更新时间
	 * @param timeStamp
	 *            记录时间或更新时间, 视上一个参数而定
	 * @param pageSize
	 *            每页数量
	 */
	public static ApiRequest getEntries(boolean observUpdateTime, long timeStamp, int pageSize) {
		ApiRequest request = newRequest();
		request.setMethod(HttpMethod.GET).addPath("entry");
		// Exactly one of update_at or record_at is sent, chosen by observUpdateTime. For example,
		// true with a timestamp of 500 and a page size of 20 gives update_at=500 and num=20; num
		// is added in both cases.
		if (observUpdateTime) {
			request.addQuery("update_at", timeStamp);
		} else {
			request.addQuery("record_at", timeStamp);
		}
		request.addQuery("num", pageSize);
		return request;
	}

	/**
	 * 上传记录
	 */
	public static ApiRequest postRecords(String devID, List<Record> records) {
		// The host is read on each call, so a configuration change applies to the next upload.
		// With a 20-character host, the first 17 characters are kept and getVersionName is
		// appended. A host shorter than three characters would make substring throw
		// StringIndexOutOfBoundsException.
		String hostApi = ApplicationConfig.getInstance().getHostApi();
		// 去掉接口地址末尾3个字符, 换成另一版本段
		hostApi = hostApi.substring(0, hostApi.length() - 3)
				+ ApplicationConfig.getInstance().getVersionName();
		// Uses AuthErrorRequest directly on the rewritten host, because newRequest would use the
		// unchanged host.
		ApiRequest request = new AuthErrorRequest(hostApi);
		request.setMethod(HttpMethod.POST).addPath("entry");

		// Each record becomes one JSON object added as a list item, in list order; an empty list
		// still yields a POST with no items.
		for (Record record : records) {
			JSONObject json = new JSONObject();
			try {
				json.put("dev_id", devID);
				json.put("cs", record.getCsTest());
				json.put("value", record.getReading());

				json.put("user_meal_flag", record.getHashtag());
				json.put("dev_meal_flag", record.getMarker());
				json.put("is_high", record.isHigh());

				json.put("seq", record.getSequence());
				// The long literal makes the multiplication happen in long arithmetic, so a
				// measure time of 1,700,000,000 becomes 1,700,000,000,000 without overflowing int.
				json.put("record_at", record.getMeasureAt() * 1000L);
				json.put("strip_type", record.getStripType());

				// addItem is inside the try, so a record whose put throws is skipped entirely
				// while the remaining records are still added.
				request.addItem(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return request;
	}

	/**
	 * 上传测量失败异常
	 */
	public static ApiRequest postMeasureErrors(List<MeasureError> errors) {
		// Posts to entry_failures on the normal host, unlike postRecords. Each error becomes one
		// item, with created_at scaled by 1000 in long arithmetic like record_at.
		ApiRequest request = newRequest();
		request.setMethod(HttpMethod.POST).addPath("entry_failures");

		for (MeasureError error : errors) {
			JSONObject json = new JSONObject();
			try {
				json.put("created_at", error.getTime() * 1000L);
				json.put("dev_id", error.getDeviceId());
				json.put("code", error.getErrorCode());
				request.addItem(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return request;
	}

	/**
	 * 更新Flag
	 */
	public static ApiRequest putRecordMealFlags(String devID, List<Record> records) {
		// Rewrites the host the same way as postRecords, so flag updates go to the same versioned
		// host as uploads. Each record contributes only its server id and user meal flag.
		String hostApi = ApplicationConfig.getInstance().getHostApi();
		// 去掉接口地址末尾3个字符, 换成另一版本段
		hostApi = hostApi.substring(0, hostApi.length() - 3)
				+ ApplicationConfig.getInstance().getVersionName();
		ApiRequest request = new AuthErrorRequest(hostApi);
		request.setMethod(HttpMethod.PUT).addPath("entry");

		for (Record record : records) {
			JSONObject json = new JSONObject();
			try {
				json.put("id", record.getServerId());
				json.put("user_meal_flag", record.getHashtag());
				request.addItem(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return request;
	}

	/**
	 * 创建内存
	 * 
	 * @param entryID
	 *            记录的后台ID
	 */
	public static FileUploadBuilder postEntryMemo(String entryID) {
		// Creates a FileUploadBuilder on the API host and runs it through memoRequest. The cast
		// back relies on the chained setMethod and addPath calls returning the builder itself; any
		// other return type would make it throw ClassCastException.
		FileUploadBuilder requestBuilder = new FileUploadBuilder(HttpMethod.POST,
				ApplicationConfig.getInstance().getHostApi());
		return (FileUploadBuilder) memoRequest(requestBuilder, HttpMethod.POST, entryID);
	}

	/**
	 * 读取内存
	 * 
	 * @param entryID
	 *            记录的后台ID
	 */
	public static ApiRequest getEntryMemo(String entryID) {
		// Sends GET entry/<entryID>/memo on the normal host.
		return memoRequest(newRequest(), HttpMethod.GET, entryID);
	}

	/**
	 * 批量删除内存
	 * 
	 * @param entryID
	 *            记录的后台ID
	 */
	public static ApiRequest deleteEntryMemos(String entryID, List<String> memoIDs) {
		// Each memo id becomes one list item of a DELETE on the entry's memo path; an empty list
		// still yields the DELETE, with no items.
		ApiRequest request = memoRequest(newRequest(), HttpMethod.DELETE, entryID);
		for (String memo : memoIDs) {
			request.addItem(memo);
		}
		return request;
	}

	/**
	 * 更新内存
	 * 
	 * @param entryID
	 *            记录的后台ID
	 * @param text
	 *            内存的文本
	 */
	public static ApiRequest putEntryMemo(String entryID, String memoID, String text) {
		ApiRequest request = memoRequest(newRequest(), HttpMethod.PUT, entryID);
		// Updates one memo per request: its id and comment go into a single item. If a put throws,
		// the request is returned with no item at all.
		JSONObject json = new JSONObject();
		try {
			json.put("id", memoID);
			json.put("comment", text);
			request.addItem(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * Shared by all four memo factories. It sets the method and appends entry, the entry id and
	 * memo, then returns whatever the chain returns.
	 */
	private static ApiRequest memoRequest(ApiRequest request, HttpMethod method, String entryID) {
		return request.setMethod(method).addPath("entry").addPath(entryID).addPath("memo");
	}

	public static ApiRequest imageRequest(String imageURL, Size size) {
		// Delegates to imageRequestWithBase with multipart turned off.
		return imageRequestWithBase(imageURL, size, false);
	}

	public static ApiRequest fileRequest(String type, String cacheDirPath, String imageURL, Size size,
			boolean withMultipart) {
		// Chooses MultipartRequest or PlainRequest on the given base. One PlainRequest variable
		// can hold either because MultipartRequest is assignable to it.
		PlainRequest request = null;
		if (withMultipart) {
			request = new MultipartRequest(type);
		} else {
			request = new PlainRequest(type);
		}

		// setCacheDir receives the size in both modes, but addFileToRequest adds the thumb segment
		// only when a size is given and multipart is off. For example, size 200x100 without
		// multipart gives file/<url>/thumb with w=200 and h=100, while with multipart it gives
		// file/<url> and no w or h.
		addFileToRequest(request.setCacheDir(cacheDirPath, size), imageURL, size, withMultipart);
		// Uses the same condition as the thumb segment, so thumb and the w and h queries always
		// appear together.
		if (size != null && !withMultipart) {
			request.addQuery("w", size.getWidth()).addQuery("h", size.getHeight());
		}
		return request;
	}

	public static ApiRequest imageRequestWithBase(String imageURL, Size size, boolean withMultipart) {
		// The image URL is passed both as the file path and as the cache directory path, and the
		// base is the file host rather than the API host.
		return fileRequest(ApplicationConfig.getInstance().getFileApi(), imageURL, imageURL, size, withMultipart);
	}

	public static ApiRequest rawFileRequest(String filePath) {
		// The given path is used as the request base, with no file segment or host added.
		return new PlainRequest(filePath);
	}

	public static ApiRequest thumbnailRequest(String imageURL) {
		// Creates a DownloadRequest on the file host. The download flag is true and the size is
		// null, so no thumb segment is added.
		DownloadRequest request = new DownloadRequest(ApplicationConfig.getInstance().getFileApi());
		return addFileToRequest(request, imageURL, null, true);
	}

	public static ApiRequest getUser(String userId) {
		// A null or empty id leaves out the id query and requests plain user.
		ApiRequest request = newRequest().setMethod(HttpMethod.GET).addPath("user");
		if (!TextUtils.isEmpty(userId)) {
			request.addQuery("id", userId);
		}
		return request;
	}

	public static ApiRequest postForumMessage(String title, String content) {
		// Passes the title and content through CommonUtils.encodePath before adding them as query
		// values on POST forum/posts.
		ApiRequest request = forumPostsRequest(HttpMethod.POST);
		request.addQuery("title", CommonUtils.encodePath(title)).addQuery("content", CommonUtils.encodePath(content));
		return request;
	}

	public static ApiRequest getForumPosts(int num, int page, String desc) {
		ApiRequest request = forumPostsRequest(HttpMethod.GET);
		// desc is added under sort as given, without encoding.
		request.addQuery("num", num).addQuery("page", page).addQuery("sort", desc);
		return request;
	}

	public static ApiRequest getForumStat() {
		return forumStatRequest(HttpMethod.GET);
	}

	public static ApiRequest getForumMessages(int num, int page) {
		ApiRequest request = forumMessagesRequest(HttpMethod.GET);
		request.addQuery("num", num);
		request.addQuery("page", page);
		return request;
	}

	public static ApiRequest putForumMessage(int inviteId) {
		ApiRequest request = forumMessagesRequest(HttpMethod.PUT);
		request.addQuery("id", inviteId);
		return request;
	}

	public static ApiRequest deleteForumMessage(int inviteId) {
		ApiRequest request = forumMessagesRequest(HttpMethod.DELETE);
		request.addQuery("id", inviteId);
		return request;
	}

	public static ApiRequest getForumPost(int postId) {
		// Sends GET forum/posts with the post id as the id query.
		return forumPostsRequest(HttpMethod.GET).addQuery("id", postId);
	}

	public static ApiRequest getForumReplies(int threadId, int postId, int pageSize, int pageNo) {
		ApiRequest request = forumRepliesRequest(HttpMethod.GET);
		// A positive threadId selects the id form with jump=1 and sends no page. Otherwise post_id
		// and page are sent; for example, threadId 0, postId 42 and pageNo 3 give post_id=42 and
		// page=3. num is sent in both forms.
		if (threadId > 0) {
			request.addQuery("id", threadId);
			request.addQuery("jump", 1);
		} else {
			request.addQuery("post_id", postId);
			request.addQuery("page", pageNo);
		}
		request.addQuery("num", pageSize);
		return request;
	}

	public static ApiRequest postForumReply(int postId, String content, int replyId) {
		ApiRequest request = forumRepliesRequest(HttpMethod.POST);
		request.addQuery("post_id", postId);
		request.addQuery("content", CommonUtils.encodePath(content));
		// reply_id is added only for a positive id, so 0 or a negative value sends no reply_id.
		if (replyId > 0) {
			request.addQuery("reply_id", replyId);
		}
		return request;
	}

	public static ApiRequest postForumReport(int postId, String kind, String memo) {
		// Sends POST forum/report with thread_id; kind and memo are added only when neither is
		// null nor empty.
		ApiRequest request = forumRequest(HttpMethod.POST).addPath("report");
		request.addQuery("thread_id", postId);
		if (!TextUtils.isEmpty(kind)) {
			request.addQuery("kind", kind);
		}
		if (!TextUtils.isEmpty(memo)) {
			request.addQuery("memo", memo);
		}
		return request;
	}

	/**
	 * Every forum helper goes through forumRequest, so each forum path begins with forum followed
	 * by posts, replies, messages or stat.
	 */
	private static ApiRequest forumPostsRequest(HttpMethod method) {
		return forumRequest(method).addPath("posts");
	}

	private static ApiRequest forumRepliesRequest(HttpMethod method) {
		return forumRequest(method).addPath("replies");
	}

	private static ApiRequest forumRequest(HttpMethod method) {
		return newRequest().setMethod(method).addPath("forum");
	}

	private static ApiRequest forumMessagesRequest(HttpMethod method) {
		return forumRequest(method).addPath("messages");
	}

	private static ApiRequest forumStatRequest(HttpMethod method) {
		return forumRequest(method).addPath("stat");
	}

	// region Store Requests
	public static ApiRequest getProducts(int pageSize, int pageNo) {
		// Sends GET store/products with page size as num and page number as page.
		return storeRequest(HttpMethod.GET).addPath("products").addQuery("num", pageSize).addQuery("page", pageNo);
	}

	public static ApiRequest getProduct(String productId) {
		return storeRequest(HttpMethod.GET).addPath("product").addPath(productId);
	}

	// region address
	public static ApiRequest getAddresses() {
		return storeRequest(HttpMethod.GET).addPath("addresses");
	}

	public static ApiRequest saveAddress(boolean isCreate, Address address) {
		// Creating uses POST store/address; updating uses PUT and appends the address id as a
		// further segment. is_default is passed as a boolean.
		ApiRequest request = storeRequest(isCreate ? HttpMethod.POST : HttpMethod.PUT);
		request.addPath("address").addField("province", address.getProvince()).addField("city", address.getCity())
				.addField("district", address.getCounty()).addField("address", address.getDetail())
				.addField("postal_code", address.getPostcode()).addField("full_name", address.getName())
				.addField("mobile", address.getMobile()).addField("is_default", address.isDefault());
		if (!isCreate) {
			request.addPath(address.getId());
		}
		return request;
	}

	public static ApiRequest deleteAddress(String id) {
		// Sends DELETE store/address/<id>.
		return storeRequest(HttpMethod.DELETE).addPath("address").addPath(id);
	}

	// endregion

	public static ApiRequest getSettings() {
		return storeRequest(HttpMethod.GET).addPath("settings");
	}

	public static ApiRequest getBanners() {
		return storeRequest(HttpMethod.GET).addPath("banners");
	}

	// region cart
	public static ApiRequest getCart() {
		return cartRequest(HttpMethod.GET);
	}

	public static ApiRequest getCartStat() {
		return storeRequest(HttpMethod.GET).addPath("cart_stat");
	}

	public static ApiRequest postCartItem(String productId, int quantity) {
		// Both product id and quantity go as query values on POST store/cart.
		return cartRequest(HttpMethod.POST).addQuery("product_id", productId).addQuery("quantity", quantity);
	}

	public static ApiRequest deleteCartItems(List<String> cartItemIds) {
		// Each cart item id becomes one list item of DELETE store/cart.
		ApiRequest request = cartRequest(HttpMethod.DELETE);
		for (String id : cartItemIds) {
			request.addItem(id);
		}
		return request;
	}

	public static ApiRequest putCartItem(String productId, int quantity) {
		// The product id is a path segment and quantity a query value on PUT store/cart.
		return cartRequest(HttpMethod.PUT).addPath(productId).addQuery("quantity", quantity);
	}

	// endregion

	public static ApiRequest postPreOrder(OrderSource from, String couponId, String ruleId, String addressId,
			List<Product> products, boolean needInvoice) {
		// need_invoice is always sent. The address id is passed into the slot that
		// addOrderProducts sends as delivery.
		ApiRequest request = storeRequest(HttpMethod.POST).addPath("pre_order");
		request.addField("need_invoice", needInvoice);
		addOrderProducts(request, from, couponId, ruleId, addressId, products);
		return request;
	}

	public static ApiRequest postOrder(OrderSource from, String addressId, String couponId, String ruleId,
			String message, List<Product> products, boolean needInvoice, OrderInvoice invoice) {
		// Sends POST store/order with address always set. The invoice is added only when needed
		// and present, and the message is passed into the delivery slot.
		ApiRequest request = orderRequest(HttpMethod.POST);
		request.addField("address", addressId);
		addInvoice(request, invoice, needInvoice);
		addOrderProducts(request, from, couponId, ruleId, message, products);
		return request;
	}

	// region membership

	public static ApiRequest postPreRenewal(String couponId, String ruleId, String addressId,
            List<Product> products, boolean needInvoice) {
		// Builds the renewal counterpart of postPreOrder under store/premium/pre_renewal, with the
		// source fixed to FROM_RENEWAL, so only the first product is sent.
		ApiRequest request = premiumRequest(HttpMethod.POST).addPath("pre_renewal");
		request.addField("need_invoice", needInvoice);
		addOrderProducts(request, OrderSource.FROM_RENEWAL, couponId, ruleId, addressId, products);
		return request;
	}

	public static ApiRequest postRenewal(String addressId, String couponId, String ruleId,
            String message, List<Product> products, boolean needInvoice, OrderInvoice invoice) {
		// Adds address only when it is not empty, whereas postOrder always adds it.
		ApiRequest request = premiumRequest(HttpMethod.POST).addPath("renewal");
		if (!TextUtils.isEmpty(addressId)) {
			request.addField("address", addressId);
		}
		addInvoice(request, invoice, needInvoice);
		addOrderProducts(request, OrderSource.FROM_RENEWAL, couponId, ruleId, message, products);
		return request;
	}

	public static ApiRequest getMembershipRenewals() {
		// Sends GET store/membership/renewals.
		return storeRequest(HttpMethod.GET).addPath("membership").addPath("renewals");
	}

	// region coupon
	public static ApiRequest getCoupons(String type, int pageSize, int pageNo) {
		// The type argument is sent under filter as given.
		return storeRequest(HttpMethod.GET).addPath("coupons").addQuery("num", pageSize).addQuery("page", pageNo)
				.addQuery("filter", type);
	}

	// endregion

	// region order

	public static ApiRequest getOrders(int pageSize, int pageNo, String type) {
		ApiRequest request = storeRequest(HttpMethod.GET).addPath("orders");
		request.addQuery("num", pageSize).addQuery("page", pageNo);
		// filter is added only when type is not empty.
		if (!TextUtils.isEmpty(type)) {
			request.addQuery("filter", type);
		}
		return request;
	}

	public static ApiRequest putOrderAction(String orderId, String action) {
		ApiRequest request = orderRequest(HttpMethod.PUT);
		// Appends the order id as a segment and the action as a query value on PUT store/order.
		request.addPath(orderId).addQuery("action", action);
		return request;
	}

	public static ApiRequest deleteOrder(String orderId) {
		return orderRequest(HttpMethod.DELETE).addPath(orderId);
	}

	public static ApiRequest getOrder(String orderId) {
		return orderRequest(HttpMethod.GET).addPath(orderId);
	}

	private static void addInvoice(ApiRequest request, OrderInvoice invoice, boolean needInvoice) {
		// Adds the invoice field only when needInvoice is true and an invoice is given. kind is
		// always set, and a special invoice adds six sp_ keys. A put that throws keeps the keys
		// already set, and that partly filled object is still added, because addField sits outside
		// the try.
		if (needInvoice && null != invoice) {
			JSONObject json = new JSONObject();
			try {
				json.put("title", invoice.getTitle());
				json.put("content", invoice.getContent());
				json.put("memo", invoice.getMemo());

				json.put("kind", invoice.getKind());
				if (invoice.isSpecial()) {
					json.put("sp_name", invoice.getSpName());
					json.put("sp_mobile", invoice.getSpMobile());
					json.put("sp_bank", invoice.getSpBank());
					json.put("sp_account", invoice.getSpAccount());
					json.put("sp_identity", invoice.getSpIdentity());
					json.put("sp_address", invoice.getSpAddress());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			request.addField("invoice", json);
		}
	}

    private static void addOrderProducts(ApiRequest request, OrderSource from, String couponId, String ruleId,
            String orderMessage, List<Product> products) {

		// coupon and rule_id are sent together only when couponId is not empty; ruleId is then
		// passed as given, even if null.
		if (!TextUtils.isEmpty(couponId)) {
			request.addField("coupon", couponId).addField("rule_id", ruleId);
		}
		// delivery is always added, even when null. postPreOrder and postPreRenewal pass their
		// address id here, while postOrder and postRenewal pass the message.
		request.addField("delivery", orderMessage);

		JSONArray productsArray = new JSONArray();
		// Produces one of three shapes. Renewal sends the first product's id and quantity as
		// top-level fields with no products array, and needs a non-empty list because get(0)
		// throws otherwise. Cart adds the from=cart query and an array of bare ids. Any other
		// source sends an array of objects holding product_id and quantity.
		if (from == OrderSource.FROM_RENEWAL) {
			Product product = products.get(0);
			request.addField("product_id", product.getId());
			request.addField("quantity", product.getQuantity());
		} else {
			if (from == OrderSource.FROM_CART) {
				request.addQuery("from", "cart");
				for (Product p : products) {
					productsArray.put(p.getId());
				}
			} else {
				for (Product p : products) {
					JSONObject json = new JSONObject();
					try {
						json.put("product_id", p.getId());
						json.put("quantity", p.getQuantity());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The object is added even if a put threw, so it may hold only product_id or
					// nothing.
					productsArray.put(json);
				}
			}
			// For any source other than renewal, an empty product list is sent as an empty array.
			request.addField("products", productsArray);
		}
	}

	public static ApiRequest getOrderStat(String types) {
		// types is sent under filter as given.
		return storeRequest(HttpMethod.GET).addPath("order_stat").addQuery("filter", types);
	}

	// endregion

	// region refund

	public static ApiRequest getRefunds(int pageSize, int pageNo) {
		ApiRequest request = storeRequest(HttpMethod.GET).addPath("refunds");
		// page is added only when positive; num is always sent.
		if (pageNo > 0) {
			request.addQuery("page", pageNo);
		}
		request.addQuery("num", pageSize);
		return request;
	}

	public static ApiRequest getRefundStat() {
		return storeRequest(HttpMethod.GET).addPath("refund_stat");
	}

	public static ApiRequest putRefundAction(String dataId, String action, String shipper, String shipNo) {
		ApiRequest request = storeRequest(HttpMethod.PUT).addPath("refund").addPath(dataId).addQuery("action", action);
		// TextUtils.equals treats null as unequal, so only the exact action "submit" adds shipper
		// and ship_no.
		if (TextUtils.equals(action, "submit")) {
			request.addQuery("shipper", shipper).addQuery("ship_no", shipNo);
		}
		return request;
	}

	public static ApiRequest postRefund(String orderId, String itemId) {
		// Sends POST store/refund with order_id and item_id as query values.
		return storeRequest(HttpMethod.POST).addPath("refund").addQuery("order_id", orderId).addQuery("item_id", itemId);
	}

	// endregion

	public static ApiRequest getCoupon(String couponId) {
		// The coupon id is passed through encodePath before being sent under id.
		return storeRequest(HttpMethod.GET).addPath("coupon").addQuery("id", CommonUtils.encodePath(couponId));
	}

	public static ApiRequest putCouponTask(boolean isPut, String code) {
		// isPut chooses PUT with a status field; otherwise the same store/coupon/task path is
		// requested with GET and no field.
		ApiRequest request = storeRequest(isPut ? HttpMethod.PUT : HttpMethod.GET).addPath("coupon").addPath("task");
		if (isPut) {
			request.addField("status", code);
		}
		return request;
	}

	public static ApiRequest getRegions(String parentId) {
		// p is added only when parentId is not empty; without it, regions is requested with no
		// parent filter.
		ApiRequest request = storeRequest(HttpMethod.GET).addPath("regions");
		if (!TextUtils.isEmpty(parentId)) {
			request.addQuery("p", parentId);
		}
		return request;
	}

	public static ApiRequest postSecurityToken(boolean throughNetwork, String ticket, String highToken) {
		ApiRequest request = newRequest().setMethod(HttpMethod.POST).addPath("security").addPath("token");
		// The ticket is sent as t only when throughNetwork is false; highToken is always sent as
		// c.
		if (!throughNetwork) {
			request.addQuery("t", ticket);
		}
		request.addQuery("c", highToken);
		return request;
	}

	public static ApiRequest getMe() {
		// Builds GET store/premium/me through premiumRequest.
		return premiumRequest(HttpMethod.GET).addPath("me");
	}

	public static ApiRequest getPackage(String couponCode) {
		ApiRequest request = storeRequest(HttpMethod.GET).addPath("package");
		// coupon is added only when the code is not empty.
		if (!TextUtils.isEmpty(couponCode)) {
			request.addQuery("coupon", couponCode);
		}
		return request;
	}

	// endregion

	private static ApiRequest premiumRequest(HttpMethod method) {
		// Chains premium onto storeRequest, as orderRequest and cartRequest below chain order and
		// cart, so all three paths start with store.
		return storeRequest(method).addPath("premium");
	}

	private static ApiRequest orderRequest(HttpMethod method) {
		return storeRequest(method).addPath("order");
	}

	private static ApiRequest cartRequest(HttpMethod method) {
		return storeRequest(method).addPath("cart");
	}

	private static ApiRequest storeRequest(HttpMethod method) {
		return newRequest().setMethod(method).addPath("store");
	}

	private static ApiRequest addFileToRequest(ApiRequest request, String path, Size size, boolean download) {
		// Appends file and then the given path. thumb is added only when a size is given and the
		// download flag is false.
		request.addPath("file").addPath(path);
		if (size != null && !download) {
			request.addPath("thumb");
		}
		return request;
	}

	/**
	 * 获取物流信息
	 */
	public static ApiRequest getLogistics(String orderId) {
		// Sends GET store/logistics/<orderId>.
		return storeRequest(HttpMethod.GET).addPath("logistics").addPath(orderId);
	}

	// region Push
	public static ApiRequest putPushBinding(String registrationId) {
		ApiRequest request = newRequest();
		// Sends the registration id as the reg_id query on PUT push/binding.
		request.setMethod(HttpMethod.PUT).addPath("push").addPath("binding").addQuery("reg_id", registrationId);

		return request;
	}

	// endregion

	// region share
	public static ApiRequest getShareCampaign() {
		ApiRequest request = newRequest();
		// Sends GET campaign/share.
		request.setMethod(HttpMethod.GET).addPath("campaign").addPath("share");

		return request;
	}

	// endregion

	// region setting
	public static ApiRequest putAllowSync() {
		// Sets only allow_sync, to true, on PUT user/settings.
		return newRequest().setMethod(HttpMethod.PUT).addPath("user").addPath("settings").addField("allow_sync", true);
	}

	/**
	 * 关闭同步及我的医生
	 */
	public static ApiRequest putDisableSync() {
		// Clears allow_sync and enable_mydoctor in one request. putAllowSync sets only allow_sync,
		// so it does not turn enable_mydoctor back on.
		return newRequest().setMethod(HttpMethod.PUT).addPath("user").addPath("settings").addField("allow_sync", false)
				.addField("enable_mydoctor", false);
	}

	// endregion

	// region payment
	/**
	 * 支付
	 */
	public static ApiRequest putCharge(String orderId, String charge, boolean isTip) {
		// isTip inserts tip after charge. The charge argument is sent as channel, alongside
		// order_id.
		ApiRequest request = newRequest().setMethod(HttpMethod.PUT).addPath("payment").addPath("charge");
		if (isTip) {
			request.addPath("tip");
		}
		request.addQuery("order_id", orderId).addQuery("channel", charge);
		return request;
	}

	// endregion

	// region 批次测试次数
	public static ApiRequest postStripHistory(long firstTime, long lastTime, int remain, int total) {
		ApiRequest request = newRequest();
		// Builds the store/strip/history path directly rather than through storeRequest, and logs
		// all four values before adding them as fields.
		request.setMethod(HttpMethod.POST).addPath("store").addPath("strip").addPath("history");
		Logger.d("updateTestCount", "firstTime : %d ,lastTime : %d ,remain : %d ,total : %d ", firstTime,
				lastTime, remain, total);
		request.addField("first", firstTime);
		request.addField("last", lastTime);
		request.addField("remain", remain);
		request.addField("total", total);
		return request;
	}

	// endregion

	// region yd

	private static ApiRequest ydRequest(HttpMethod method) {
		// Starts yd paths from the normal host; matched users, doctors and vip go through it.
		return newRequest().setMethod(method).addPath("yd");
	}

	public static ApiRequest getMatchedUsers() {
		return ydRequest(HttpMethod.GET).addPath("matched_users");
	}

	public static ApiRequest getRecommendedDoctors(int pageSize, int pageNo) {
		// Sends GET yd/recommended_doctors with num and page.
		return ydRequest(HttpMethod.GET).addPath("recommended_doctors").addQuery("num", pageSize)
				.addQuery("page", pageNo);
	}

	public static ApiRequest getMyDoctors() {
		return ydRequest(HttpMethod.GET).addPath("my_doctors");
	}

	public static ApiRequest postUserDoctor(String doctorTel, String doctorId) {
		// Sends the doctor's phone as mobile and the id as yd_doctor_id on POST yd/user_doctors.
		return ydRequest(HttpMethod.POST).addPath("user_doctors").addField("mobile", doctorTel)
				.addField("yd_doctor_id", doctorId);
	}

	/**
	 * tasks and reports start from the root path, not under yd.
	 */
	private static ApiRequest tasksRequest(HttpMethod method) {
		return newRequest().setMethod(method).addPath("tasks");
	}

	private static ApiRequest reportsRequest(HttpMethod method) {
		return newRequest().setMethod(method).addPath("reports");
	}

	public static ApiRequest getCurrentTask() {
		return tasksRequest(HttpMethod.GET).addPath("current_task");
	}

	public static ApiRequest getTaskItems(String taskId, int dayCount) {
		// day is added only when positive; getTemplateItems and getTaskEntries apply the same
		// rule, so 0 omits it.
		ApiRequest request = newRequest().setMethod(HttpMethod.GET).addPath("task_items").addPath(taskId);
		if (dayCount > 0) {
			request.addQuery("day", dayCount);
		}
		return request;
	}

	public static ApiRequest getTemplateItems(String templateId, int dayCount) {
		ApiRequest request = newRequest().setMethod(HttpMethod.GET).addPath("template_items").addPath(templateId);
		if (dayCount > 0) {
			request.addQuery("day", dayCount);
		}
		return request;
	}

	public static ApiRequest getTaskStats(String taskId) {
		return newRequest().setMethod(HttpMethod.GET).addPath("task_stats").addPath(taskId);
	}

	public static ApiRequest getTaskEntries(String taskId, int day) {
		ApiRequest request = newRequest().setMethod(HttpMethod.GET).addPath("task_entries").addPath(taskId);
		if (day > 0) {
			request.addQuery("day", day);
		}
		return request;
	}

	public static ApiRequest putTaskStatus(String taskId, String status) {
		// Sends PUT tasks/<id> with status as a field.
		return tasksRequest(HttpMethod.PUT).addPath(taskId).addField("status", status);
	}

	public static ApiRequest putTaskTimes(String taskId, String status, long startedAt, long endedAt) {
		// Sends status together with started_at and ended_at as long fields on the same PUT
		// tasks/<id> path.
		return tasksRequest(HttpMethod.PUT).addPath(taskId).addField("status", status).addField("started_at", startedAt)
				.addField("ended_at", endedAt);
	}

	public static ApiRequest getNextTask() {
		return tasksRequest(HttpMethod.GET).addPath("next_task");
	}

	public static ApiRequest postDefaultTask() {
		// Sends POST tasks/default_task with no fields.
		return tasksRequest(HttpMethod.POST).addPath("default_task");
	}

	public static ApiRequest postTaskItems(List<TaskTemplateItem> items) {
		ApiRequest request = tasksRequest(HttpMethod.POST);
		// A single try covers the whole loop and the addField call, so an exception on any item
		// leaves the request with no items field at all.
		try {
			JSONArray array = new JSONArray();
			for (TaskTemplateItem item : items) {
				JSONObject object = new JSONObject();
				object.put("day", item.getDay());
				object.put("flags", item.getFlags());
				array.put(object);
			}
			request.addField("items", array);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * 获取当前报告
	 * 
	 * @param reportType
	 *            报告类型
	 */
	public static ApiRequest getCurrentReport(String reportType) {
		// reportType is sent under status, and only when it is not empty.
		ApiRequest request = reportsRequest(HttpMethod.GET).addPath("current_report");
		if (!TextUtils.isEmpty(reportType)) {
			request.addQuery("status", reportType);
		}
		return request;
	}

	public static ApiRequest getReport(String reportId) {
		return reportsRequest(HttpMethod.GET).addPath(reportId);
	}

	public static ApiRequest getReports(int pageSize, int pageNo) {
		// Requests the reports list with num and page only.
		return reportsRequest(HttpMethod.GET).addQuery("num", pageSize).addQuery("page", pageNo);
	}

	public static ApiRequest getVip() {
		// Sends GET yd/vip.
		return ydRequest(HttpMethod.GET).addPath("vip");
	}

	// endregion

	// region MyDoctor
	private static ApiRequest mydoctorRequest(HttpMethod method) {
		// Starts every MyDoctor path with the mydoctor segment.
		return newRequest().setMethod(method).addPath("mydoctor");
	}

	public static ApiRequest getMyDoctor() {
		// Appends mydoctor again, giving mydoctor/mydoctor; deleteMyDoctor uses the same path with
		// DELETE.
		return mydoctorRequest(HttpMethod.GET).addPath("mydoctor");
	}

	public static ApiRequest getCityByGps(double latitude, double longitude) {
		// Sends latitude and longitude as lat and lng on gps/city, outside the mydoctor prefix.
		return newRequest().setMethod(HttpMethod.GET).addPath("gps").addPath("city").addQuery("lat", latitude)
				.addQuery("lng", longitude);
	}

	public static ApiRequest getYdDoctors(String cityCode, int pageSize, int pageNo) {
		// Sends GET mydoctor/yd/doctors with num, page and the city code.
		return mydoctorRequest(HttpMethod.GET).addPath("yd").addPath("doctors").addQuery("num", pageSize)
				.addQuery("page", pageNo).addQuery("city", cityCode);
	}

	public static ApiRequest chooseDoctor(String ydDoctorId) {
		// Uses GET even though it picks a doctor, passing doctor_id as a query value.
		return mydoctorRequest(HttpMethod.GET).addPath("doctor").addPath("choose").addQuery("doctor_id", ydDoctorId);
	}

	public static ApiRequest deleteMyDoctor() {
		return mydoctorRequest(HttpMethod.DELETE).addPath("mydoctor");
	}

	public static ApiRequest searchDoctor(String cityCode, String name) {
		// The city code is a path segment before search, and the name is passed through
		// encodePath.
		return mydoctorRequest(HttpMethod.GET).addPath(cityCode).addPath("search")
				.addQuery("name", CommonUtils.encodePath(name));
	}

	public static ApiRequest getYdCities() {
		return mydoctorRequest(HttpMethod.GET).addPath("yd").addPath("cities");
	}

	// endregion

	// region Client Info.
	public static ApiRequest postClientInfo() {
		// The log joins brand and model with no space, while the field sent below separates them
		// with one space.
		Logger.d("RequestClient", "mobile_brand : " + Build.BRAND + Build.MODEL + ", mobile_os : " + "android" + ", os_version : "
				+ Build.VERSION.RELEASE + ", hs_version : " + CommonUtils.getAppVersion());
		// Reads brand, model and release from android.os.Build when called; mobile_os is always
		// android.
		return newRequest().setMethod(HttpMethod.POST).addPath("misc").addPath("client")
				.addField("mobile_brand", Build.BRAND + " " + Build.MODEL).addField("mobile_os", "android")
				.addField("os_version", Build.VERSION.RELEASE).addField("hs_version", CommonUtils.getAppVersion());
	}

	// endregion

	private static ApiRequest newRequest() {
		// Reads the host on each call and returns a new AuthErrorRequest, so changing one request
		// never affects another.
		return new AuthErrorRequest(ApplicationConfig.getInstance().getHostApi());
	}

	public static ApiRequest postTicket() {
		ApiRequest request = newRequest().setMethod(HttpMethod.POST).addPath("ticket");
		// The access token is read from UserManager when the request is built.
		request.addField("token", UserManager.getInstance().getAccessToken());
		return request;
	}

	public static ApiRequest getStripType() {
		// Sends GET user/strip with type=new.
		return newRequest().setMethod(HttpMethod.GET).addPath("user").addPath("strip").addQuery("type", "new");
	}

	/**
	 * 更新试纸地址
	 */
	public static ApiRequest postStripAddress(String address) {
		// Sends the address as a query value on POST store/premium/strips.
		return premiumRequest(HttpMethod.POST).addPath("strips").addQuery("address", address);
	}

	/**
	 * 获取续费日志
	 */
	public static ApiRequest getRenewLog(int pageSize, int pageNo) {
		// Sends GET payment/renewlog with num and page.
		return newRequest().setMethod(HttpMethod.GET).addPath("payment").addPath("renewlog").addQuery("num", pageSize)
				.addQuery("page", pageNo);
	}

	/**
	 * 获取新版本信息用于更新
	 */
	public static ApiRequest getUpdateInfo() {
		// isForLive selects one of two JSON file names; the API host is not used.
		String apiUrl = "https://www.app-update.example/update/" + (ApplicationConfig.getInstance().isForLive() ? "android_app.json" : "hs_test.json");
		// Uses UpdateRequest rather than AuthErrorRequest, so this call does not go through
		// newRequest.
		return new UpdateRequest(apiUrl);
	}

	/**
	 * 分页获取个人消息
	 */
	public static ApiRequest getNotifications(int pageSize) {
		ApiRequest request = newRequest();
		// Sends only num, with no page value.
		request.setMethod(HttpMethod.GET).addPath("event").addPath("notifications").addQuery("num", pageSize);
		return request;
	}

	/**
	 * 判断新消息已读标识
	 */
	public static ApiRequest getNewNotification() {
		ApiRequest request = newRequest();
		// Sends GET event/notification/new.
		request.setMethod(HttpMethod.GET).addPath("event").addPath("notification").addPath("new");
		return request;
	}

	/**
	 * 获取最新广播
	 */
	public static ApiRequest getNewestPush() {
		// Sends GET event/push/newest.
		return newRequest().setMethod(HttpMethod.GET).addPath("event").addPath("push").addPath("newest");
	}

	public static ApiRequest getFirstOrder() {
		// Sends GET store/first_order.
		return storeRequest(HttpMethod.GET).addPath("first_order");
	}

	public static ApiRequest getBootAds() {
		// Sends GET boot/ads.
		return newRequest().setMethod(HttpMethod.GET).addPath("boot").addPath("ads");
	}

    public static ApiRequest getRedPacketUsers() {
        // batch_no is fixed at 2 here, while putRedPacketStatus takes the batch as an argument.
        return newRequest().setMethod(HttpMethod.GET).addPath("red_packet_users").addQuery("batch_no", 2);
    }
    public static ApiRequest putRedPacketStatus(int batchNo, boolean status) {

        // Sends batch_no and a boolean status as fields on PUT red_packet_users.
        ApiRequest request = newRequest().setMethod(HttpMethod.PUT).addPath("red_packet_users");
        request.addField("batch_no", batchNo).addField("status", status);
        return request;
    }
}
