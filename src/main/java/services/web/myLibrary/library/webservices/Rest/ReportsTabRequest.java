package services.web.myLibrary.library.webservices.Rest;

/**
 * Has no fields, so Gson serializes an instance as an empty object, {}.
 */
public class ReportsTabRequest
{
}
