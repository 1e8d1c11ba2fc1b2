/*
 * Holds one location sample: Wi-Fi scan measures, an optional position fix, scan start and end
 * times, and app and user identifiers. Fields map to JSON through their annotations, and toProto
 * copies the same data into a protocol buffer scan message with a nested device-info message.
 * Callers fill it through setScanResults and setLocation and can check hasData to see whether
 * there is anything to send. Equality and hashing use only the two timestamps.
 */
package in.ubee.models;

import android.location.Location;
import android.net.wifi.ScanResult;

import in.ubee.models.util.JsonModel;
import in.ubee.private_.DeviceProto.DeviceInfoProto;
import in.ubee.private_.DeviceProto.DeviceInfoProto.DeviceInfoProtoBuilder;
import in.ubee.private_.ExtraPayload.ExtraPayloadItem;
import in.ubee.private_.PlatformProto.Platform;
import in.ubee.private_.ProtoExtras.ProtoExtra;
import in.ubee.private_.SampleProto.SampleProtoMessage;
import in.ubee.private_.ScanProto.ScanProtoMessage;
import in.ubee.private_.ScanProto.ScanProtoMessage.ScanProtoBuilder;
import in.ubee.private_.WifiScanRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a single location sample, made of Wi-Fi measures and
 * an optional location fix.
 * 
 */
public class LocationSample extends JsonModel {

    /**
     * An identifier to uniquely identify this application
     */
    @JsonField(value = "app_id")
    private String appId;
    
    /**
     * An identifier to identify this particular user
     */
    @JsonField(value = "ad_id")
    private String adId;
    
    /**
     * Final and set to "android" by the constructor, so every sample reports the same platform in
     * its JSON.
     */
    @JsonField(value = "os_type")
    private final String osType;
    
    /**
     * Latitude of this fix
     */
    @JsonField(value = "lat")
    private Double latitude;

    /**
     * Longitude of this fix
     */
    @JsonField(value = "lng")
    private Double longitude;

    /**
     * The timestamp of the time when scanning started.
     */
    @JsonField(value = "in_ts")
    private long inTimestamp;

    /**
     * The timestamp of the time when scanning ended.
     */
    @JsonField(value = "out_ts")
    private long outTimestamp;

    /**
     * The accuracy (in meters) of this fix
     */
    @JsonField(value = "accuracy")
    private Float accuracy;

    /**
     * The measures received during the scan
     */
    @JsonField(value = "measures")
    private List<WifiScanRecord> measures = new ArrayList<WifiScanRecord>();

    /**
     * Extra data to be sent along with the sample.
     */
    private ProtoExtra extraData;

    public LocationSample() {
        super();
        osType = "android";
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public List<WifiScanRecord> getMeasures() {
        return measures;
    }

    /**
     * Replaces the current measures instead of appending; each ScanResult is wrapped in a
     * WifiScanRecord and the argument list itself is not kept.
     */
    public void setScanResults(List<ScanResult> measures) {
        this.measures.clear();
        for (ScanResult r : measures) {
            this.measures.add(new WifiScanRecord(r));
        }
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public long getInTimestamp() {
        return inTimestamp;
    }

    public void setInTimestamp(Long inTimestamp) {
        this.inTimestamp = inTimestamp;
    }

    public long getOutTimestamp() {
        return outTimestamp;
    }

    public void setOutTimestamp(Long outTimestamp) {
        this.outTimestamp = outTimestamp;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }

    public boolean hasMeasures() {
        return getMeasures() != null && getMeasures().size() > 0;
    }

    /**
     * A fix is complete only when latitude, longitude and accuracy are all set; hasData accepts
     * either measures or such a fix.
     */
    public boolean hasCompleteFix() {
        return latitude != null && longitude != null && accuracy != null;
    }

    public boolean hasData() {
        return hasMeasures() || hasCompleteFix();
    }

    /**
     * Copies coordinates and accuracy from an Android Location; since all three become non-null,
     * hasCompleteFix is then true.
     */
    public void setLocation(Location location) {
        setLatitude(location.getLatitude());
        setLongitude(location.getLongitude());
        setAccuracy(location.getAccuracy());
    }
    
    public ScanProtoMessage toProto() {
        ScanProtoBuilder scan = ScanProtoMessage.newBuilder();

        // The device message always carries the Android platform; app and ad identifiers are added
        // only when they are set.
        DeviceInfoProtoBuilder device = DeviceInfoProto.newBuilder().setOsType(Platform.ANDROID);

        if (getAppId() != null) {
            device.setAppId(getAppId());
        }

        if (getAdId() != null) {
            device.setAdId(getAdId());
        }

        scan.setDeviceInfo(device.build());

        // Coordinates are sent only as a pair, narrowed from double to float, so a fix missing
        // either value sends neither.
        if (getLatitude() != null && getLongitude() != null) {
            scan.setLatitude(getLatitude().floatValue()).setLongitude(getLongitude().floatValue());
        }

        scan.setInTimestamp(getInTimestamp());
        scan.setOutTimestamp(getOutTimestamp());

        // Each measure becomes one sample message carrying its BSSID in an extra payload together
        // with its signal level.
        for (WifiScanRecord rec: getMeasures()) {
            scan.addMeasures(SampleProtoMessage.newBuilder()
                    .setExtraPayload(ExtraPayloadItem.newBuilder().setBssid(rec.getBssid()).build())
                    .setLevel(rec.getLevel())
                    .build());
        }

        if (getExtraData() != null) {
            scan.setExtraData(getExtraData());
        }

        return scan.build();
    }
    
    /**
     * @return the extraData
     */
    public ProtoExtra getExtraData() {
        return extraData;
    }

    /**
     * @return the adId
     */
    public String getAdId() {
        return adId;
    }

    /**
     * @param adId the adId to set
     */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each long timestamp is folded into an int by XOR of its high and low halves; for example
        // inTimestamp 5 and outTimestamp 7 give 31 + 5 = 36, then 36 * 31 + 7 = 1123.
        result = prime * result + (int) (inTimestamp ^ (inTimestamp >>> 32));
        result = prime * result + (int) (outTimestamp ^ (outTimestamp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LocationSample other = (LocationSample) obj;
        // Two samples with the same start and end times are equal even when their measures, fix or
        // identifiers differ.
        if (inTimestamp != other.inTimestamp)
            return false;
        if (outTimestamp != other.outTimestamp)
            return false;
        return true;
    }

}
