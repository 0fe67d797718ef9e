/*
 * A singleton encoder that writes a report-files payload into an EncoderContext as two fields,
 * files and then orgId.
 */
package unnamed;

import java.io.IOException;

public final class FilesOrgEncoder implements ValueEncoder {
    public static final FilesOrgEncoder INSTANCE;
    public static final FieldKey FILES_DESCRIPTOR;
    public static final FieldKey ORG_ID_DESCRIPTOR;

    @Override
    public final void encode(Object value, Object target) throws IOException {
        ReportFilesPayload payload = (ReportFilesPayload) value;
        EncoderContext context = (EncoderContext) target;
        // Casts to the implementation class to read its fields, so any other ReportFilesPayload
        // implementation throws ClassCastException.
        ReportFilesPayloadImpl payloadImpl = (ReportFilesPayloadImpl) payload;
        context.add(FILES_DESCRIPTOR, payloadImpl.files);
        context.add(ORG_ID_DESCRIPTOR, payloadImpl.orgId);
    }

    static {
        final FilesOrgEncoder filesOrgEncoder = new FilesOrgEncoder();
        // Both field keys are created in the static initializer before INSTANCE is assigned, so
        // encode always finds them set.
        FILES_DESCRIPTOR = FieldKey.of("files");
        ORG_ID_DESCRIPTOR = FieldKey.of("orgId");
        INSTANCE = filesOrgEncoder;
    }
}
