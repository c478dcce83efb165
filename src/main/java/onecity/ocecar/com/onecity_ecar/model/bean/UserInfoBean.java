/*
 * Mutable profile holder whose twelve private fields are each read and written only through a
 * plain getter and setter, with no validation or conversion. Fields keep capitalized names while
 * accessors follow bean naming, so a mapper that works on fields sees Age or Avatar and one that
 * works on accessors sees age or avatar.
 */
package onecity.ocecar.com.onecity_ecar.model.bean;

public class UserInfoBean {

    /**
     * Primitive, so an unset age reads 0, not null.
     */
    private int Age;

    private String Avatar;

    private String BackgroundPicture;

    private String Email;

    private String Gender;

    private String Hobbies;

    private String Location;

    private String Nickname;

    /**
     * Kept as the raw string; nothing here parses or checks its format.
     */
    private String RegisterTime;

    /**
     * Stored as an int rather than a boolean; any int value is accepted.
     */
    private int ShowPhoneNum;

    private String Signature;

    /**
     * Like ShowPhoneNum, an int whose allowed values are not checked here.
     */
    private int WatchStatus;


    public int getShowPhoneNum() {
        return ShowPhoneNum;
    }

    public void setShowPhoneNum(int showPhoneNum) {
        ShowPhoneNum = showPhoneNum;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public int getAge() {
        return Age;
    }

    public void setAge(int age) {
        Age = age;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }


    public String getBackgroundPicture() {
        return BackgroundPicture;
    }

    public void setBackgroundPicture(String backgroundPicture) {
        BackgroundPicture = backgroundPicture;
    }

    public String getRegisterTime() {
        return RegisterTime;
    }

    public void setRegisterTime(String registerTime) {
        RegisterTime = registerTime;
    }

    public int getWatchStatus() {
        return WatchStatus;
    }

    /**
     * The parameter has the field's exact name, so this. is needed; without it the assignment
     * would write the parameter to itself.
     */
    public void setWatchStatus(int WatchStatus) {
        this.WatchStatus = WatchStatus;
    }

    public String getHobbies() {
        return Hobbies;
    }

    /**
     * Same shadowing as setWatchStatus, hence this.Hobbies.
     */
    public void setHobbies(String Hobbies) {
        this.Hobbies = Hobbies;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }
}
