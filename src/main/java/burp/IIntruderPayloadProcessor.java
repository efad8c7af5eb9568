package burp;

// A payload processor that an extension registers.
public interface IIntruderPayloadProcessor {
    String getProcessorName();

    byte[] processPayload(byte[] currentPayload, byte[] originalPayload, byte[] baseValue);
}
