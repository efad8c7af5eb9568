package burp;

interface Request
{
}
