/*
 * Builds a protobuf file descriptor once, during class initialisation, and exposes a Platform enum
 * whose reflective descriptors are looked up through it. The static block must finish before any
 * Platform descriptor call, since those read the stored descriptor.
 */
package in.ubee.private_;

public final class ProtoDescriptorHolder {

  private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

  public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }

  static {
    String[] descriptorData = { "" };
    // The callback stores the built root descriptor; returning null registers no extensions.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {

                                  @Override
                                  public com.google.protobuf.ExtensionRegistry assignDescriptors(com.google.protobuf.Descriptors.FileDescriptor root) {
                                    descriptor = root;
                                    return null;
                                  }
                                };
    // Built with no dependency files.
    com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new com.google.protobuf.Descriptors.FileDescriptor[] {}, assigner);
  }

  public enum Platform implements com.google.protobuf.ProtocolMessageEnum {
    ANDROID(0, 0),
    IOS(1, 1),
    WINDOWS(2, 2),
    BLACKBERRY(3, 3),;

    /**
     * Lets protobuf code resolve wire numbers through fromNumber.
     */
    private static com.google.protobuf.Internal.EnumLiteMap<Platform> typeParser   = new com.google.protobuf.Internal.EnumLiteMap<Platform>() {

                                                                  public Platform findValueByNumber(int number) {
                                                                    return Platform.fromNumber(number);
                                                                  }

                                                                };

    private static final Platform[]             VALUES       = values();
    /**
     * Position in the descriptor's value list, used by getValueDescriptor; number is the wire
     * value.
     */
    private final int                           index;
    private final int                           number;

    @Override
    public final int getNumber() {
      return number;
    }

    public static Platform fromNumber(final int number) {
      switch (number) {
        case 0:
          return ANDROID;
        case 1:
          return IOS;
        case 2:
          return WINDOWS;
        case 3:
          return BLACKBERRY;
      }
      // Unknown numbers, such as 7, give null rather than an exception.
      return null;
    }

    public final com.google.protobuf.Descriptors.EnumValueDescriptor getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }

    public final com.google.protobuf.Descriptors.EnumDescriptor getDescriptorForType() {
      return getDescriptor();
    }

    public static final com.google.protobuf.Descriptors.EnumDescriptor getDescriptor() {
      // Platform is taken as the first enum type declared in the file descriptor.
      return ProtoDescriptorHolder.getDescriptor().getEnumTypes().get(0);
    }

    Platform(final int index, final int number) {
      this.index = index;
      this.number = number;
    }

  }

}
