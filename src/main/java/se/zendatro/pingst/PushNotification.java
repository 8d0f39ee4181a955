package se.zendatro.pingst;

// GETs the url's text, as PublishTime does.
class PushNotification extends PublishTime
{
}
