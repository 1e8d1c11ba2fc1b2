package in.ubee.private_;

import android.net.wifi.ScanResult;

import in.ubee.models.util.JsonModel;
import in.ubee.models.util.JsonModel.JsonField;

import java.util.Locale;

/**
 * Compact version of {@link android.net.wifi.ScanResult ScanResult}.
 * <p>
 * This class define the a scan result of Wi-Fi SSID. It's the minimal information used for the positioning system.
 * </p>
 * @see android.net.wifi.ScanResult ScanResult
 */
public class WifiScanRecord extends JsonModel {
  
  /** String name for the network. @see ScanResult.SSID */
  @JsonField(name ="sid")
  private String ssid;
  
  /** The BSSID of an access point. @see ScanResult.BSSID */
  @JsonField(name ="bid")
  private String bssid;
  
  /** Describes the authentication, key management and encryption schemes supported by the access point. @see ScanResult.capabilities */
  @JsonField(name ="cp")
  private String capabilities;
  
  /** The detected signal level in dBm, also known as the RSSI. @see ScanResult.level */
  @JsonField(name ="lv")
  private int    level;
  
  /** The detected signal frequency in MHz. @see ScanResult.frequency */
  @JsonField(name ="fr")
  private int    frequency;
  
  /**
   * For serialization.
   */
  public WifiScanRecord() {
    super();
  }
  
  /**
   * Create wifi record re-formatting a Android scan result.
   * @param wifi scan result.
   * @see #WifiScanRecord(String, String, String, int, int)
   */
  public WifiScanRecord(final ScanResult wifi) {
    this(wifi.SSID, wifi.BSSID, wifi.capabilities, wifi.level, wifi.frequency);
  }
  
  /**
   * Create a wifi record with the information from WiFi scan.
   * <p>
   * This is the compact version of {@link ScanResult} to save space.
   * </p>
   * @param ssid is the string name for the network.
   * @param bssid is the hardware address of an access point, in xx:xx:xx:xx:xx:xx form. It is stored in lower-case.
   * @param capabilities describes the authentication, key management and encryption schemes supported by the access point.
   * @param level is the detected signal level in dBm, also known as the RSSI.
   * @param frequency is the detected signal frequency in MHz.
   * @see ScanResult
   */
  public WifiScanRecord(final String ssid, final String bssid, final String capabilities, final int level,
                        final int frequency) {
    super();
    this.ssid = ssid;
    this.bssid = bssid != null ? bssid.toLowerCase(Locale.US) : bssid;
    this.capabilities = capabilities;
    this.level = level;
    this.frequency = frequency;
  }
  
  /**
   * Advanced accessor for ssid.
   * @return String name for the network.
   */
  public String getSsid() {
    return ssid;
  }
  
  /**
   * Advanced accessor for bssid.
   * @return the BSSID of an access point.
   */
  public String getBssid() {
    return bssid;
  }
  
  /**
   * Advanced accessor for capabilities.
   * @return describes the authentication, key management and encryption schemes supported by the access point.
   */
  public String getCapabilities() {
    return capabilities;
  }
  
  /**
   * Advanced accessor for level.
   * @return the detected signal level in dBm, also known as the RSSI
   */
  public int getLevel() {
    return level;
  }
  
  /**
   * Advanced accessor for frequency.
   * @return the detected signal frequency in MHz.
   */
  public int getFrequency() {
    return frequency;
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((bssid == null) ? 0 : bssid.hashCode());
    result = prime * result + ((capabilities == null) ? 0 : capabilities.hashCode());
    result = prime * result + frequency;
    result = prime * result + level;
    result = prime * result + ((ssid == null) ? 0 : ssid.hashCode());
    return result;
  }
  
  @Override
  public boolean equals(final Object obj) {
    boolean equals = true;
    if (this == obj) {
      equals = true;
    } else if (obj == null) {
      equals = false;
    } else if (getClass() != obj.getClass()) {
      equals = false;
    } else {
      final WifiScanRecord other = (WifiScanRecord)obj;
      if (bssid == null) {
        if (other.bssid != null) {
          equals = false;
        }
      } else if (!bssid.equals(other.bssid)) {
        equals = false;
      }
      if (capabilities == null) {
        if (other.capabilities != null) {
          equals = false;
        }
      } else if (!capabilities.equals(other.capabilities)) {
        equals = false;
      }
      if (frequency != other.frequency) {
        equals = false;
      } else if (level != other.level) {
        equals = false;
      } else if (ssid == null) {
        if (other.ssid != null) {
          equals = false;
        }
      } else if (!ssid.equals(other.ssid)) {
        equals = false;
      }
    }
    return equals;
  }
  
}
