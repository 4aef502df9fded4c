package pyra.naijayan.models.instapojo;

public class Data {
}
