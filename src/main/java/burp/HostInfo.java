package burp;

class HostInfo {
    volatile String address;
}
