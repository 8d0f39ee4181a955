package se.zendatro.pingst;

// GETs the url's text, as PublishTime does.
class IsseperateFiveNarmaste extends PublishTime
{
}
