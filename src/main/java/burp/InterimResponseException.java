package burp;

// Thrown by a header parser for an interim 100 response: the real response follows.
class InterimResponseException extends Exception
{
}
