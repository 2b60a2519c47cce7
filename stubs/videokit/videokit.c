/* Stand-in for the Videokit native library (libvideokit.so): instead of a built-in ffmpeg it runs
 * the machine's ffmpeg program (Debian's) with the given arguments, argv[0] being "ffmpeg",
 * waits for it and answers true when it exited with 0. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <fcntl.h>
#include <unistd.h>
#include <sys/wait.h>

JNIEXPORT jboolean JNICALL
Java_com_dorsalia_ffmpeg_Videokit_run(JNIEnv *env, jobject self, jobjectArray args) {
    jsize n = (*env)->GetArrayLength(env, args);
    char **argv = calloc(n + 1, sizeof(char *));
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        argv[i] = strdup(c);
        (*env)->ReleaseStringUTFChars(env, s, c);
        (*env)->DeleteLocalRef(env, s);
    }
    int status = -1;
    pid_t pid = fork();
    if (pid == 0) {
        int fd = open("/dev/null", O_RDONLY);
        dup2(fd, 0);
        execvp(argv[0], argv);
        _exit(127);
    }
    if (pid > 0) waitpid(pid, &status, 0);
    for (jsize i = 0; i < n; i++) free(argv[i]);
    free(argv);
    return pid > 0 && WIFEXITED(status) && WEXITSTATUS(status) == 0;
}
