/*
 * Describes one magazine issue that Simple XML parses from a response and that Android components
 * pass to each other as a Parcelable. Deserialization creates the object through the no-argument
 * constructor and fills the annotated fields directly. It skips unknown elements and leaves absent
 * ones at their Java defaults. writeToParcel and the Parcel constructor copy fields in one fixed
 * order, so the two must always be edited together. The three boolean flags and the preview page
 * list have no XML binding and come from callers through setters. equals and hashCode look only at
 * id and uid.
 */
package com.jaltetix.data.magazinedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * With strict = false, Simple XML skips child elements that have no matching field instead of
 * failing the parse.
 */
@Root(strict = false)
@Element(name = "magazine")
public class Magazine implements Parcelable {
    /**
     * Every annotated field uses required = false, so a missing element leaves null for objects
     * and 0 or 0.0 for numbers rather than aborting. An element without a name attribute is
     * matched by the field name itself.
     */
    @Element(required = false)
    protected String title;

    @Element(required = false)
    protected String volume;
    @Element(required = false)
    protected String name;
    /**
     * Width and height keep the float as parsed. getWidth and getHeight hand out rounded ints,
     * while the setters store the full float.
     */
    @Element(required = false)
    protected float width;
    @Element(required = false)
    protected float height;
    @Element(name = "page_count", required = false)
    protected int pageCount;
    @Element(required = false)
    protected double price;

    /**
     * Together with id, the only field that equals and hashCode consult.
     */
    @Element(name = "UID", required = false)
    protected String uid;
    @Element(name = "bg_music", required = false)
    protected String bgMusic;

    @Element(name = "lang_ID", required = false)
    protected int langId;

    @Element(name = "ID", required = false)
    protected String id;
    @Element(name = "set_ID", required = false)
    protected String setID;
    @Element(name = "cover_url", required = false)
    protected String coverUrl;

    /**
     * A nested element deserialized into an HrUrl object. It is null when the response has no
     * hr_url element.
     */
    @Element(name = "hr_url", required = false)
    protected HrUrl hrUrl;
    @Element(required = false)
    protected String date;
    @Element(required = false)
    protected String desc;

    @Element(required = false)
    protected String description;

    @Element(required = false)
    protected int pages;

    @Element(name = "firstpage", required = false)
    protected String firstPage;
    @Element(name = "firstpage_mr", required = false)
    protected String firstPageMr;
    @Element(name = "firstpage_hr", required = false)
    protected String firstPageHr;
    @Element(name = "timestamp", required = false)
    protected String timeStamp;
    @Element(name = "short_url", required = false)
    protected String shortUrl;
    /**
     * The raw privacy value from XML. isPasswordProtected treats only the value 1 as protected.
     */
    @Element(name = "privacy", required = false)
    protected int passProtected;
    @Element(name = "layout_type", required = false)
    protected String layoutType;

    /**
     * The four imgWz/imgHz sizes and the two z2 tile sizes below are floats that their getters
     * return rounded to int, while z1X, z1Y, z2X and z2Y are plain ints returned unchanged.
     */
    @Element(required = false)
    protected float imgWz1;
    @Element(required = false)
    protected float imgHz1;
    @Element(required = false)
    protected float imgWz2;
    @Element(required = false)
    protected float imgHz2;
    @Element(required = false)
    protected int z1X;
    @Element(required = false)
    protected int z1Y;
    @Element(required = false)
    protected int z2X;
    @Element(required = false)
    protected int z2Y;
    @Element(required = false)
    protected float z2TileWidth;
    @Element(required = false)
    protected float z2TileHeight;

    @Element(required = false)
    protected String labels;

    /**
     * Parsed into a long, unlike date and timestamp, which stay strings and are never converted
     * here.
     */
    @Element(name = "last_modified", required = false)
    protected long lastModified;
    @Element(name = "preview_pages", required = false)
    protected String previewPages;

    @Element(required = false)
    protected String category;
    @Element(required = false)
    protected String account;
    @Element(name = "inAppPrice", required = false)
    protected double inAppPrice;
    @Element(name = "set_title", required = false)
    protected String setTitle;
    @Element(name = "inAppPrice_issue", required = false)
    protected String inAppPriceIssue;

    /**
     * Stored as an int straight from is_latest_issue. No boolean is derived from it in this class.
     */
    @Element(name = "is_latest_issue", required = false)
    protected int latestIssueState;

    @Element(name = "iap_prefix", required = false)
    protected String iapPrefix;

    @Element(name = "iap_volume", required = false)
    protected String iapVolume;

    @Element(name = "iap_product_id", required = false)
    protected String iapProductId;

    /**
     * ElementList collects the children of iap_subscription_packages into SubscriptionPackage
     * objects. The field stays null when the element is absent.
     */
    @ElementList(name = "iap_subscription_packages", required = false)
    protected ArrayList<SubscriptionPackage> iapSubscriptionPackages;

    @Element(name = "subscription_status", required = false)
    protected String subscriptionStatus;

    /**
     * The featured spread dimensions are returned as raw floats, without the rounding that width
     * and height get.
     */
    @Element(name = "featured_spread_width", required = false)
    protected float featuredSpreadWidth;
    @Element(name = "featured_spread_height", required = false)
    protected float featuredSpreadHeight;
    @Element(name = "featured_spread", required = false)
    protected String featuredSpread;

    @Element(required = false)
    protected double inAppPriceSubscription;

    @Element(required = false)
    protected int inAppIssuesNum;

    /**
     * The download counters are parsed from XML and carried through the Parcel like the other
     * fields. Nothing in this class derives one counter from another.
     */
    @Element(required = false)
    protected int downloadsResCount;

    @Element(required = false)
    protected float downloadsPercent;

    @Element(required = false)
    protected int totalResCount;

    /**
     * These three flags have no XML annotation, so only setters or a Parcel give them values. In
     * the Parcel each flag travels as one byte.
     */
    protected boolean storedMagazineState;

    protected boolean croppable;

    protected boolean removeable;

    /**
     * No XML annotation. It stays null until setPreviewPageList stores a list, which is kept by
     * reference.
     */
    protected List<Integer> previewPageList;

    /**
     * Simple XML builds instances through this no-argument constructor and then sets the fields
     * directly, so the constructor must stay.
     */
    public Magazine() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. A Parcel has no field names, so
     * adding, removing or reordering a read on one side without the other shifts every later value
     * into the wrong field.
     */
    protected Magazine(Parcel in) {
        id = in.readString();
        setID = in.readString();
        title = in.readString();
        volume = in.readString();
        name = in.readString();
        description = in.readString();
        pages = in.readInt();
        width = in.readFloat();
        height = in.readFloat();
        pageCount = in.readInt();
        // Each value needs the reader of its own width: readDouble here for price, and readFloat
        // for the sizes above. Reading a double as a float would misalign everything after it.
        price = in.readDouble();
        uid = in.readString();
        bgMusic = in.readString();
        langId = in.readInt();
        coverUrl = in.readString();
        date = in.readString();
        desc = in.readString();
        firstPage = in.readString();
        firstPageMr = in.readString();
        firstPageHr = in.readString();
        timeStamp = in.readString();
        shortUrl = in.readString();
        passProtected = in.readInt();
        layoutType = in.readString();
        imgWz1 = in.readFloat();
        imgHz1 = in.readFloat();
        imgWz2 = in.readFloat();
        imgHz2 = in.readFloat();
        z1X = in.readInt();
        z1Y = in.readInt();
        z2X = in.readInt();
        z2Y = in.readInt();
        z2TileWidth = in.readFloat();
        z2TileHeight = in.readFloat();
        labels = in.readString();
        // lastModified is the only long, so it pairs readLong here with writeLong on the write
        // side.
        lastModified = in.readLong();
        previewPages = in.readString();
        category = in.readString();
        account = in.readString();
        inAppPrice = in.readDouble();
        setTitle = in.readString();
        inAppPriceIssue = in.readString();
        latestIssueState = in.readInt();
        iapPrefix = in.readString();
        iapVolume = in.readString();
        iapProductId = in.readString();
        // createTypedArrayList pairs with writeTypedList: a null list comes back as null, and each
        // element is rebuilt through SubscriptionPackage.CREATOR.
        iapSubscriptionPackages = in.createTypedArrayList(SubscriptionPackage.CREATOR);
        subscriptionStatus = in.readString();
        featuredSpreadWidth = in.readFloat();
        featuredSpreadHeight = in.readFloat();
        featuredSpread = in.readString();
        inAppPriceSubscription = in.readDouble();
        inAppIssuesNum = in.readInt();
        downloadsResCount = in.readInt();
        downloadsPercent = in.readFloat();
        totalResCount = in.readInt();
        // Booleans arrive as bytes, and any non-zero byte reads as true. writeToParcel only ever
        // writes 1 or 0.
        storedMagazineState = in.readByte() != 0;
        croppable = in.readByte() != 0;
        removeable = in.readByte() != 0;
    }

    /**
     * Writes the fields in the same sequence that the Parcel constructor reads them back. The
     * flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(setID);
        dest.writeString(title);
        dest.writeString(volume);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(pages);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeInt(pageCount);
        dest.writeDouble(price);
        dest.writeString(uid);
        dest.writeString(bgMusic);
        dest.writeInt(langId);
        dest.writeString(coverUrl);
        dest.writeString(date);
        dest.writeString(desc);
        dest.writeString(firstPage);
        dest.writeString(firstPageMr);
        dest.writeString(firstPageHr);
        dest.writeString(timeStamp);
        dest.writeString(shortUrl);
        dest.writeInt(passProtected);
        dest.writeString(layoutType);
        dest.writeFloat(imgWz1);
        dest.writeFloat(imgHz1);
        dest.writeFloat(imgWz2);
        dest.writeFloat(imgHz2);
        dest.writeInt(z1X);
        dest.writeInt(z1Y);
        dest.writeInt(z2X);
        dest.writeInt(z2Y);
        dest.writeFloat(z2TileWidth);
        dest.writeFloat(z2TileHeight);
        dest.writeString(labels);
        dest.writeLong(lastModified);
        dest.writeString(previewPages);
        dest.writeString(category);
        dest.writeString(account);
        dest.writeDouble(inAppPrice);
        dest.writeString(setTitle);
        dest.writeString(inAppPriceIssue);
        dest.writeInt(latestIssueState);
        dest.writeString(iapPrefix);
        dest.writeString(iapVolume);
        dest.writeString(iapProductId);
        // writeTypedList writes the element count, or -1 for a null list, then each
        // SubscriptionPackage through its own writeToParcel.
        dest.writeTypedList(iapSubscriptionPackages);
        dest.writeString(subscriptionStatus);
        dest.writeFloat(featuredSpreadWidth);
        dest.writeFloat(featuredSpreadHeight);
        dest.writeString(featuredSpread);
        dest.writeDouble(inAppPriceSubscription);
        dest.writeInt(inAppIssuesNum);
        dest.writeInt(downloadsResCount);
        dest.writeFloat(downloadsPercent);
        dest.writeInt(totalResCount);
        // Each flag becomes one byte, 1 for true and 0 for false, which matches the != 0 test on
        // read.
        dest.writeByte((byte) (storedMagazineState ? 1 : 0));
        dest.writeByte((byte) (croppable ? 1 : 0));
        dest.writeByte((byte) (removeable ? 1 : 0));
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The lookup point that Parcelable requires. createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an array of the requested size filled with nulls.
     */
    public static final Creator<Magazine> CREATOR = new Creator<Magazine>() {
        @Override
        public Magazine createFromParcel(Parcel in) {
            return new Magazine(in);
        }

        @Override
        public Magazine[] newArray(int size) {
            return new Magazine[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getVolume() {
        return volume;
    }

    /**
     * Takes no argument, so the stored volume stays as it was.
     */
    public void setVolume() {
        volume = volume;
    }

    public void setVolume(final String volume) {
        this.volume = volume;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Rounds the stored float with Math.round, so 767.5 becomes 768 and 767.4 becomes 767. The
     * full float is still kept in the field.
     */
    public int getWidth() {
        return Math.round(width);
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * The same rounding as getWidth: 1023.5 returns 1024.
     */
    public int getHeight() {
        return Math.round(height);
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(final double price) {
        this.price = price;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(final String uid) {
        this.uid = uid;
    }

    public String getBgMusic() {
        return bgMusic;
    }

    public void setBgMusic(String bgMusic) {
        this.bgMusic = bgMusic;
    }

    public int getLangId() {
        return langId;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public HrUrl getHrUrl() {
        return hrUrl;
    }

    public void setHrUrl(HrUrl hrUrl) {
        this.hrUrl = hrUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPages() {
        return pages;
    }

    /**
     * Takes no argument, so pages stays as it was.
     */
    public void setPages() {
        pages = pages;
    }

    public void setPages(final int pages) {
        this.pages = pages;
    }

    public String getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(String firstPage) {
        this.firstPage = firstPage;
    }

    public String getFirstPageMr() {
        return firstPageMr;
    }

    public void setFirstPageMr(String firstPageMr) {
        this.firstPageMr = firstPageMr;
    }

    public String getFirstPageHr() {
        return firstPageHr;
    }

    public void setFirstPageHr(String firstPageHr) {
        this.firstPageHr = firstPageHr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public int getPassProtected() {
        return passProtected;
    }

    /**
     * Stores the raw int. Any value is accepted, but only 1 makes isPasswordProtected return true.
     */
    public void setPasswordProtected(final int passProtected) {
        this.passProtected = passProtected;
    }

    /**
     * Example: a privacy value of 1 gives true, and 0 or 2 give false.
     */
    public boolean isPasswordProtected() {
        return passProtected == 1;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * The same Math.round rounding as getWidth, e.g. 511.5 returns 512. The setter keeps the
     * unrounded float.
     */
    public int getImgWz1() {
        return Math.round(imgWz1);
    }

    public void setImgWz1(float imgWz1) {
        this.imgWz1 = imgWz1;
    }

    public int getImgHz1() {
        return Math.round(imgHz1);
    }

    public void setImgHz1(float imgHz1) {
        this.imgHz1 = imgHz1;
    }

    public int getImgWz2() {
        return Math.round(imgWz2);
    }

    public void setImgWz2(float imgWz2) {
        this.imgWz2 = imgWz2;
    }

    public int getImgHz2() {
        return Math.round(imgHz2);
    }

    public void setImgHz2(float imgHz2) {
        this.imgHz2 = imgHz2;
    }

    public int getZ1X() {
        return z1X;
    }

    public void setZ1X(int z1X) {
        this.z1X = z1X;
    }

    public int getZ1Y() {
        return z1Y;
    }

    public void setZ1Y(int z1Y) {
        this.z1Y = z1Y;
    }

    public int getZ2X() {
        return z2X;
    }

    public void setZ2X(int z2X) {
        this.z2X = z2X;
    }

    public int getZ2Y() {
        return z2Y;
    }

    public void setZ2Y(int z2Y) {
        this.z2Y = z2Y;
    }

    /**
     * Tile sizes are rounded the same way, so 255.49 returns 255 and 255.5 returns 256.
     */
    public int getZ2TileWidth() {
        return Math.round(z2TileWidth);
    }

    public void setZ2TileWidth(float z2TileWidth) {
        this.z2TileWidth = z2TileWidth;
    }

    public int getZ2TileHeight() {
        return Math.round(z2TileHeight);
    }

    public void setZ2TileHeight(float z2TileHeight) {
        this.z2TileHeight = z2TileHeight;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getPreviewPages() {
        return previewPages;
    }

    public void setPreviewPages(String previewPages) {
        this.previewPages = previewPages;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public double getInAppPrice() {
        return inAppPrice;
    }

    public void setInAppPrice(double inAppPrice) {
        this.inAppPrice = inAppPrice;
    }

    public String getSetID() {
        return setID;
    }

    public void setSetID(String setID) {
        this.setID = setID;
    }

    public String getSetTitle() {
        return setTitle;
    }

    public void setSetTitle(String setTitle) {
        this.setTitle = setTitle;
    }

    public String getInAppPriceIssue() {
        return inAppPriceIssue;
    }

    public void setInAppPriceIssue(String inAppPriceIssue) {
        this.inAppPriceIssue = inAppPriceIssue;
    }

    public String getIapPrefix() {
        return iapPrefix;
    }

    public void setIapPrefix(String iapPrefix) {
        this.iapPrefix = iapPrefix;
    }

    public int getLatestIssueState() {
        return latestIssueState;
    }

    public void setLatestIssueState(int latestIssueState) {
        this.latestIssueState = latestIssueState;
    }

    public String getIapVolume() {
        return iapVolume;
    }

    public void setIapVolume(String iapVolume) {
        this.iapVolume = iapVolume;
    }

    /**
     * Returns the stored list itself, so any change the caller makes to it shows up in this
     * object.
     */
    public ArrayList<SubscriptionPackage> getIapSubscriptionPackages() {
        return iapSubscriptionPackages;
    }

    public void setIapSubscriptionPackages(ArrayList<SubscriptionPackage> iapSubscriptionPackages) {
        this.iapSubscriptionPackages = iapSubscriptionPackages;
    }

    public String getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(String subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    /**
     * Returned as the raw float, without the rounding applied to width and height.
     */
    public float getFeaturedSpreadWidth() {
        return featuredSpreadWidth;
    }

    public void setFeaturedSpreadWidth(float featuredSpreadWidth) {
        this.featuredSpreadWidth = featuredSpreadWidth;
    }

    public float getFeaturedSpreadHeight() {
        return featuredSpreadHeight;
    }

    public void setFeaturedSpreadHeight(float featuredSpreadHeight) {
        this.featuredSpreadHeight = featuredSpreadHeight;
    }

    public String getFeaturedSpread() {
        return featuredSpread;
    }

    public void setFeaturedSpread(String featuredSpread) {
        this.featuredSpread = featuredSpread;
    }

    public double getInAppPriceSubscription() {
        return inAppPriceSubscription;
    }

    public void setInAppPriceSubscription(double inAppPriceSubscription) {
        this.inAppPriceSubscription = inAppPriceSubscription;
    }

    public int getInAppIssuesNum() {
        return inAppIssuesNum;
    }

    public void setInAppIssuesNum(int inAppIssuesNum) {
        this.inAppIssuesNum = inAppIssuesNum;
    }

    public int getDownloadsResCount() {
        return downloadsResCount;
    }

    public void setDownloadsResCount(int downloadsResCount) {
        this.downloadsResCount = downloadsResCount;
    }

    public float getDownloadsPercent() {
        return downloadsPercent;
    }

    public void setDownloadsPercent(float downloadsPercent) {
        this.downloadsPercent = downloadsPercent;
    }

    public int getTotalResCount() {
        return totalResCount;
    }

    public void setTotalResCount(int totalResCount) {
        this.totalResCount = totalResCount;
    }

    /**
     * Only setters or a Parcel set this flag. A freshly parsed object reports false.
     */
    public boolean isStoredMagazineState() {
        return storedMagazineState;
    }

    public void setStoredMagazineState(boolean storedMagazineState) {
        this.storedMagazineState = storedMagazineState;
    }

    public boolean isCroppable() {
        return croppable;
    }

    public void setCroppable(boolean croppable) {
        this.croppable = croppable;
    }

    public boolean isRemoveable() {
        return removeable;
    }

    public void setRemoveable(boolean removeable) {
        this.removeable = removeable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getIapProductId() {
        return iapProductId;
    }

    public void setIapProductId(final String iapProductId) {
        this.iapProductId = iapProductId;
    }

    /**
     * Returns the same list reference that was passed to the setter, or null if none was set.
     */
    public List<Integer> getPreviewPageList() {
        return previewPageList;
    }

    public void setPreviewPageList(List<Integer> previewPageList) {
        this.previewPageList = previewPageList;
    }

    /**
     * Two objects are equal only when they share the same runtime class and both id and uid match,
     * with two nulls counting as a match. A Footer therefore never equals a Magazine with the same
     * ids, and every other field is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Magazine magazine = (Magazine) o;

        // A null id matches only a null id. Otherwise String.equals decides.
        if (id != null ? !id.equals(magazine.id) : magazine.id != null) return false;
        // The double negation returns true only when uid matches under the same null rules as id.
        return !(uid != null ? !uid.equals(magazine.uid) : magazine.uid != null);

    }

    /**
     * Computes 31 times the hash of id plus the hash of uid, with a null counting as 0. It uses
     * only the fields equals compares, so equal objects hash alike. For example, a null id and a
     * null uid give 0, and a null id alone leaves just uid's hash.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        return result;
    }
}
