package burp;

interface Notifiable
{
    void onIdle();
}
