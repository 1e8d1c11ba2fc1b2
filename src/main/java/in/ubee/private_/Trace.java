package in.ubee.private_;

import in.ubee.private_.LogProtos.ContentPayloadItem;
import in.ubee.private_.LogProtos.ContentPayloadItem.TraceProtoBuilder;
import in.ubee.private_.LogProtos.SampleProto;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Trace class
 */
public class Trace {

  //Saves the sessionId for this Trace
  private final String sessionId;
  
  /*
   * List containing the Segments of the Trace.
   */
  private final LinkedList<Segment> segments = new LinkedList<Segment>();
  
  /*
   * Indicates whether the trace is continuous or not.
   */
  private boolean continuous;
  
  /*
   * Latitude and longitude, set to NAN by default.
   */
  private float latitude;
  /**
   * NaN in either coordinate means the position is unknown (see hasLatitude and hasLongitude).
   */
  private float longitude;

  /*
   * Starts a new trace, without knowing the position.
   */
  public Trace(String sessionId) {
    super();
    this.sessionId = sessionId;
    continuous = true;
    latitude = Float.NaN;
    longitude = Float.NaN;
   
  }

  public Trace(String sessionId, float latitude, float longitude) {
    this(sessionId);
    this.latitude = latitude;
    this.longitude = longitude;
  }

  /*
   * Returns a Trace from a proto
   */
  public static Trace fromProto(ContentPayloadItem proto) {
    Trace trace = new Trace(proto.getSessionId());
    // Both coordinates must be present. With only one, the trace keeps NaN for both.
    if (proto.hasLatitude() && proto.hasLongitude()) {
      trace.setLatitude(proto.getLatitude());
      trace.setLongitude(proto.getLongitude());
    }
    for (SampleProto protoSegment : proto.getSegmentsList()) {
      // addSegment recomputes the continuous flag for each segment read.
      trace.addSegment(Segment.fromProto(protoSegment));
    }
    return trace;
  }

  /*
   * Returns a proto Trace object from a Trace and adds all Segments of the Trace to the Proto object 'trace'.
   */
  public ContentPayloadItem toProto() {
    List<SampleProto> protoSegments = new ArrayList<SampleProto>();
    for (Segment segment : segments) {
      protoSegments.add(segment.toProto());
    }
    TraceProtoBuilder traceBuilder = 
        ContentPayloadItem.newBuilder().addAllSegments(protoSegments).setSessionId(sessionId);
    // The position is written only when both coordinates are set.
    if (hasLatitude() && hasLongitude()) {
      traceBuilder.setLatitude(latitude).setLongitude(longitude);
    }
   
    return traceBuilder.build();
  }

  /*
   * Adds a sample to the trace, if the trace is continuous, the sample is added to the last Segment;
   * else a new Segment will be added to the Trace and only the first Sample for the new Segment will be added.
   * @param sample The sample to add.
   */
  public void addSample(Sample sample) {
    if (continuous) {
      if (segments.isEmpty()) {
        segments.add(new Segment(sample));
      } else {
        segments.getLast().addSample(sample);
      }
    } else {
      // While the trace is not continuous, every sample starts a new segment. The flag comes back
      // only if the last segment so far is continuous, so later samples join the segment added
      // here.
      if (!segments.isEmpty() && segments.getLast().isContinuous()) {
        continuous = true;
      }
      segments.add(new Segment(sample));
    }
  }
  
  /*
   * Adds a trace Segment to the Trace.
   */
  public void addSegment(Segment segment) {
    // With no segments yet this is always false, so the first addSample after adding the first
    // segment starts a new segment.
    continuous = segment.isContinuous() && !segments.isEmpty() && segments.getLast().isContinuous();
    segments.add(segment);
  }

  /*
   * Marks the Trace as non-continuous, and adds the Marker to the last Segment.
   */
  public void addMarker(Marker marker) {
    // A marker on an empty trace is ignored and leaves the flag unchanged.
    if (!segments.isEmpty()) {
      continuous = false;
      segments.getLast().addMarker(marker);
    }
  }
  //Getters
  public LinkedList<Segment> getSegments() {
    // Returns the live list, so changes by callers alter this trace.
    return segments;
  }


  public String getSessionId() {
    return sessionId;
  }
  
  public boolean hasLatitude() {
    return !Float.isNaN(latitude);
  }

  public void setLatitude(float latitude) {
    this.latitude = latitude;
  }

  public boolean hasLongitude() {
    return !Float.isNaN(longitude);
  }

  public void setLongitude(float longitude) {
    this.longitude = longitude;
  }
}
