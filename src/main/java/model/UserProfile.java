/*
 * Holds a flat, mutable record of 86 private fields covering identity, contact, device, session,
 * timestamp and free-form collection data, each tagged with a FieldKey annotation that carries a
 * short string key. The class declares no constructor, so a new instance starts with every field
 * null. Its only methods are one-argument setters, each overwriting its field with the exact value
 * passed, null included. Nothing here validates, copies or derives values, and no field depends on
 * another.
 */
package model;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All fields use wrapper or reference types instead of primitives, so null can mark a value that
 * was never set; for example, age stays null rather than 0.
 */
public class UserProfile {

    /**
     * The FieldKey name is written by hand and is independent of the Java identifier, so renaming
     * a field leaves its key unchanged, and a new field needs its own key chosen explicitly.
     */
    @FieldKey(name = "a1")
    private String name;
    @FieldKey(name = "a2")
    private String email;
    @FieldKey(name = "a3")
    private String phone;
    /**
     * token is one of three token fields, with authToken and sessionToken further down; each has
     * its own setter, and setting one leaves the others untouched.
     */
    @FieldKey(name = "a4")
    private String token;
    @FieldKey(name = "a5")
    private String nickname;
    @FieldKey(name = "a6")
    private String firstName;
    @FieldKey(name = "a7")
    private String avatar;
    @FieldKey(name = "a8")
    private String birthday;
    /**
     * This is a boxed Long, so an absent user id is null, and unboxing it into a long without a
     * check throws NullPointerException.
     */
    @FieldKey(name = "a9")
    private Long userId;
    @FieldKey(name = "a10")
    private String country;
    @FieldKey(name = "a11")
    private String city;
    @FieldKey(name = "a12")
    private Integer age;
    @FieldKey(name = "a13")
    private String zipCode;
    @FieldKey(name = "a14")
    private String company;
    @FieldKey(name = "a15")
    private String website;
    /**
     * Typed as Object, so any value fits, and code reading it must check its type before casting.
     */
    @FieldKey(name = "a16")
    private Object extra;
    @FieldKey(name = "a17")
    private List<String> permissions;
    @FieldKey(name = "a18")
    private Map<String, String> properties;
    @FieldKey(name = "a19")
    private String middleName;
    @FieldKey(name = "a20")
    private String prefix;
    /**
     * Keys jump from a20 to a22 here, and later from a86 to a88, so keys can't be rebuilt from a
     * counter or from a field's position.
     */
    @FieldKey(name = "a22")
    private String suffix;
    @FieldKey(name = "a23")
    private String series;
    @FieldKey(name = "a24")
    private String segment;
    @FieldKey(name = "a25")
    private String host;
    @FieldKey(name = "a26")
    private String path;
    @FieldKey(name = "a27")
    private List<String> groups;
    @FieldKey(name = "a28")
    private Map<String, Object> attributes;
    @FieldKey(name = "a29")
    private String sessionId;
    @FieldKey(name = "a30")
    private String deviceModel;
    @FieldKey(name = "a31")
    private String osVersion;
    @FieldKey(name = "a32")
    private Integer statusCode;
    @FieldKey(name = "a33")
    private String countryCode;
    @FieldKey(name = "a34")
    private Integer errorCode;
    @FieldKey(name = "a35")
    private String userAgent;
    @FieldKey(name = "a36")
    private String language;
    @FieldKey(name = "a37")
    private Integer priority;
    @FieldKey(name = "a38")
    private String title;
    @FieldKey(name = "a39")
    private String subtitle;
    /**
     * timestamp, createdAt, updatedAt, expiresAt and deletedAt are plain nullable Longs; the class
     * records no unit for them and enforces no order between them.
     */
    @FieldKey(name = "a40")
    private Long timestamp;
    @FieldKey(name = "a41")
    private String locale;
    @FieldKey(name = "a42")
    private String packageName;
    @FieldKey(name = "a43")
    private String appVersion;
    @FieldKey(name = "a44")
    private String category;
    @FieldKey(name = "a45")
    private String subCategory;
    @FieldKey(name = "a46")
    private Map<String, String> headers;
    @FieldKey(name = "a47")
    private List<String> keywords;
    @FieldKey(name = "a48")
    private Long duration;
    @FieldKey(name = "a49")
    private String payload;
    @FieldKey(name = "a50")
    private Map<String, String> params;
    @FieldKey(name = "a51")
    private List<String> blockedIds;
    @FieldKey(name = "a52")
    private Map<String, Object> metadata;
    @FieldKey(name = "a53")
    private Map<String, Object> options;
    @FieldKey(name = "a54")
    private String imageUrl;
    @FieldKey(name = "a55")
    private String authToken;
    @FieldKey(name = "a56")
    private String address;
    /**
     * width is an Integer while height just below is a String, so the two cannot be compared or
     * combined without parsing height first.
     */
    @FieldKey(name = "a57")
    private Integer width;
    @FieldKey(name = "a58")
    private String height;
    @FieldKey(name = "a59")
    private String lastName;
    @FieldKey(name = "a60")
    private String gender;
    @FieldKey(name = "a61")
    private List<String> interests;
    @FieldKey(name = "a62")
    private String sessionToken;
    @FieldKey(name = "a63")
    private List<String> roles;
    @FieldKey(name = "a64")
    private Map<String, Object> preferences;
    @FieldKey(name = "a65")
    private Long createdAt;
    @FieldKey(name = "a66")
    private Map<String, String> contacts;
    @FieldKey(name = "a67")
    private Map<String, String> settings;
    @FieldKey(name = "a68")
    private List<String> links;
    @FieldKey(name = "a69")
    private Long updatedAt;
    @FieldKey(name = "a70")
    private Long expiresAt;
    @FieldKey(name = "a71")
    private Long deletedAt;
    /**
     * Map values are boxed Integers; reading a count for an absent key returns null, and assigning
     * that to an int throws NullPointerException.
     */
    @FieldKey(name = "a72")
    private Map<String, Integer> counts;
    @FieldKey(name = "a73")
    private Integer rank;
    @FieldKey(name = "a74")
    private Integer score;
    @FieldKey(name = "a75")
    private Integer level;
    @FieldKey(name = "a76")
    private String channel;
    @FieldKey(name = "a77")
    private Map<String, Object> flags;
    /**
     * Elements are typed Object, so values of different types can be mixed in one set, and a
     * reader must check each element's type before using it.
     */
    @FieldKey(name = "a78")
    private Set<Object> ids;
    @FieldKey(name = "a79")
    private String hash;
    @FieldKey(name = "a80")
    private String clickUrl;
    @FieldKey(name = "a81")
    private String sourceName;
    @FieldKey(name = "a82")
    private String targetUrl;
    @FieldKey(name = "a83")
    private String deviceId;
    @FieldKey(name = "a84")
    private String versionName;
    @FieldKey(name = "a85")
    private Set<String> tags;
    @FieldKey(name = "a86")
    private String region;
    @FieldKey(name = "a88")
    private String description;

    /**
     * Stores the argument as given, with no null check, trimming or format check; like every
     * setter here it returns void, so calls cannot be chained.
     */
    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Keeps the caller's map itself, not a copy, so later puts on that map show through this
     * object, and an unmodifiable map stays unmodifiable here.
     */
    public void setOptions(Map<String, Object> options) {
        this.options = options;
    }

    /**
     * The list is shared the same way: clearing it elsewhere empties this field too.
     */
    public void setLinks(List<String> links) {
        this.links = links;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * country and countryCode are stored separately; setting one leaves the other as it was, so
     * the two can disagree.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * name is not linked to firstName, middleName or lastName; setting the parts does not fill
     * name, and setting name does not split it.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setContacts(Map<String, String> contacts) {
        this.contacts = contacts;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCounts(Map<String, Integer> counts) {
        this.counts = counts;
    }

    public void setSettings(Map<String, String> settings) {
        this.settings = settings;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Any Integer is accepted, including negatives and null; no range check is made.
     */
    public void setAge(Integer age) {
        this.age = age;
    }

    public void setFlags(Map<String, Object> flags) {
        this.flags = flags;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Accepts any object, such as a collection or another UserProfile, and keeps that reference.
     */
    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * The set is kept as passed, so its ordering and duplicate handling are those of the caller's
     * Set implementation.
     */
    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    /**
     * errorCode and statusCode are independent; both can be set, or both null, and nothing keeps
     * them consistent.
     */
    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public void setGroups(List<String> groups) {
        this.groups = groups;
    }

    /**
     * language and locale are separate fields with no link between them.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /**
     * Nothing relates expiresAt to createdAt, so an expiry earlier than creation is stored
     * unchanged.
     */
    public void setExpiresAt(Long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setBlockedIds(List<String> blockedIds) {
        this.blockedIds = blockedIds;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPreferences(Map<String, Object> preferences) {
        this.preferences = preferences;
    }

    /**
     * Takes a String, unlike setWidth, so a number has to be converted first; for example, 120 is
     * passed as "120".
     */
    public void setHeight(String height) {
        this.height = height;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Stores the caller's set by reference rather than copying its elements.
     */
    public void setIds(Set<Object> ids) {
        this.ids = ids;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Setting deletedAt does not clear or alter any other field, so the record stays fully
     * populated.
     */
    public void setDeletedAt(Long deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setInterests(List<String> interests) {
        this.interests = interests;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Passing null clears a width set earlier, since the field is simply overwritten.
     */
    public void setWidth(Integer width) {
        this.width = width;
    }
}
