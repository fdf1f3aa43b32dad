/*
 * A separate response type that adds no members of its own to Result.
 */
package th.co.mm.data.response;

public class ResultLG09 extends Result {
}
